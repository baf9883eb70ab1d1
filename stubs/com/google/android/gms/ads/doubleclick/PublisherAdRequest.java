// Stand-in for Google Mobile Ads (not the real SDK): a DFP request with its custom targeting.
package com.google.android.gms.ads.doubleclick;

import java.util.LinkedHashMap;
import java.util.Map;

public class PublisherAdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Map<String, String> customTargeting;

    private PublisherAdRequest(Map<String, String> customTargeting) {
        this.customTargeting = customTargeting;
    }

    @Override
    public String toString() {
        return customTargeting.toString();
    }

    public static class Builder {
        private final Map<String, String> customTargeting = new LinkedHashMap<String, String>();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public PublisherAdRequest build() {
            // Only the custom targeting is kept; the real request also carries keywords, test
            // devices and other settings.
            return new PublisherAdRequest(new LinkedHashMap<String, String>(customTargeting));
        }
    }
}

// Stand-in for Google Mobile Ads (not the real SDK): a DFP banner that shows a plain solid
// placeholder at its ad size once loaded.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoad;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends View {
    private AdSize adSize = AdSize.BANNER;
    private String adUnitId;
    private AdListener listener;

    public PublisherAdView(Context context) {
        super(context);
        // A solid colour stands in for rendered ad content.
        setBackgroundColor(Color.rgb(255, 193, 7));
    }

    public void setAdSizes(AdSize... adSizes) {
        // Only the first size is used; the real view can serve an ad of any of the sizes given.
        adSize = adSizes[0];
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        Log.i("Ads", "banner request " + request);
        AdLoad.answer(getContext(), adUnitId, new AdLoad.Result() {
            @Override
            public void answered(int errorCode) {
                if (listener == null) {
                    return;
                }
                if (errorCode < 0) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    /** A destroyed banner answers no pending load. */
    public void destroy() {
        listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density));
    }
}

package outbid.com.outbidsdk.interfaces;

import outbid.com.outbidsdk.DataObjects.AppSetttings;

/**
 * Receives the ad server's answers from Networking.HttpClient.
 */
public interface AdsRequestor {
    /**
     * HttpClient passes "SUC" when a bid was stored, else "NO_BID".
     */
    void parseInterstitialResponse(String bidData);

    void loadBannerAd();

    void setAppSettings(AppSetttings appSettings);
}

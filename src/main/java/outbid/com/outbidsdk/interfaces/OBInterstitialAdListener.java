package outbid.com.outbidsdk.interfaces;

/**
 * Interstitial callbacks for an app that is not a Unity app.
 */
public interface OBInterstitialAdListener {
    void onInterstitialLoaded();

    void onInterstitialOpen();

    void onInterstitialClosed();

    /**
     * A DFP network error reaches this as AdErrorCodes.ERROR_CODE_NO_NETWORK.
     */
    void onInterstitialFailedToLoad(int errorCode);
}

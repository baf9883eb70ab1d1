package outbid.com.outbidsdk.interfaces;

/**
 * Rewarded video callbacks for an app that is not a Unity app.
 */
public interface OBRewardedListener {
    void onRewardedAdOpened();

    void onRewardedAdClosed();

    void onVideoWatched();

    /**
     * errorCode holds an AdErrorCodes value, as in the banner and interstitial listeners.
     */
    void onRewardedAdFailedToLoad(int errorCode);
}

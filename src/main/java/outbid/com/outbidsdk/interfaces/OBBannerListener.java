package outbid.com.outbidsdk.interfaces;

/**
 * Banner callbacks for an app that is not a Unity app.
 */
public interface OBBannerListener {
    void onBannerLoaded();

    /**
     * The tests expect AdErrorCodes values here, such as ERROR_CODE_NO_FILL.
     */
    void onBannerFailedToLoad(int errorCode);
}

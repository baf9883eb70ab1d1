/*
 * Lets callers drive OutbidManager through one bridge object. instance() creates that object on
 * first use and marks OutbidManager as running in a Unity app. setContext stores the Context that
 * initOutbid later passes to OutbidManager.init, so setContext must run first or init receives
 * null. Each ad method forwards to OutbidManager.getInstance(). Three static strings hold the
 * listener object names, each starting as "Outbid".
 */
package outbid.com.outbidsdk;

import android.content.Context;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class OutbidUnityBridge extends UnityPlayerActivity {

    private static OutbidUnityBridge bridgeInstance;

    /**
     * Static, so setContext on any instance replaces the one Context that initOutbid uses.
     */
    private static Context appContext;
    public static String interstitialListenerObject = "Outbid";
    public static String bannerListenerObject = "Outbid";
    public static String rewardedListenerObject = "Outbid";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static OutbidUnityBridge instance() {
        // Return the instance
        if (bridgeInstance == null)
            bridgeInstance = new OutbidUnityBridge();

        // Runs on every call, not only when the instance is first created.
        OutbidManager.isUnityApp = true;

        return bridgeInstance;
    }

    public void setContext(Context context) {
        this.appContext = context;
    }


    public void initOutbid(int developerId, int appId) {
        // Both ids are converted to text before init, for example 123 becomes "123".
        OutbidManager.getInstance().init(appContext, String.valueOf(developerId), String.valueOf(appId));

    }


    // -- intersitial methods --
    public void loadInterstitial() {
        logDebug("loadInterstitial called");
        OutbidManager.getInstance().loadInterstitial();
    }

    public boolean isInterstitialAvailable() {
        return OutbidManager.getInstance().isInterstitialAvailable();
    }

    public void showInterstitial() {

        OutbidManager.getInstance().showInterstitial();
    }

    public void showInterstitialABC() {
        OutbidManager.getInstance().showInterstitialABC();
    }


    // -- banner methos --

    /**
     * banner can be shown in 6 different locations on the screen
     *
     * @param bannerPosition
     * @param bannerSize
     */
    public void showBanner(Context context, int bannerPosition, int bannerSize) {
        logDebug("showBanner called");
        // Position and size are passed through unchecked, as plain ints.
        OutbidManager.getInstance().showBanner(context, bannerPosition, bannerSize);
    }

    public void showBanner(Context context, int bannerPosition) {
        logDebug("showBanner called");
        // Leaves the banner size to OutbidManager's two-argument showBanner.
        OutbidManager.getInstance().showBanner(context, bannerPosition);
    }

    public void hideBanner(Context context) {
        OutbidManager.getInstance().hideBanner(context);
    }

    // rewarded video ad

    public boolean isRewardedVideoAvailable() {
        return OutbidManager.getInstance().isRewardedVideoAvailable();
    }

    public void showRewardedVideo() {
        OutbidManager.getInstance().showRewardedVideo();
    }

    public void loadRewardedInterstitial() {
        // Forwards to OutbidManager.loadRewarded, despite this method's name.
        OutbidManager.getInstance().loadRewarded();
    }

    // listeners

    public static void setInterstitialListener(String object) {
        logDebug("setInterstitialListener object is: " + object);
        // Static, so the last call sets the name for every caller.
        interstitialListenerObject = object;
    }

    public static void setBannerListener(String object) {
        bannerListenerObject = object;
    }

    public static void setRewardedListener(String object) {
        logDebug("setRewardedListener "+object);
        rewardedListenerObject = object;
    }


    /**
     * The body is empty, so every logDebug call has no effect, although callers still build their
     * message strings.
     */
    private static void logDebug(String message) {
    }

}

/*
 * Runs OutbidUnityBridge and OutbidManager against the WithServer server. It covers settings
 * fetch, banner and interstitial bids, showing and closing ads, rewarded video, fallbacks, offline
 * retries and the control group flag. Unity callbacks are read back as messages in the form
 * "Object.method(argument)". Most tests init through initBridge and wait for the settings log
 * line, because later loads need the app settings. The control group flag in "outbid_prefs" is set
 * to false in setUp, and only the control group test sets it to true.
 */
package outbid.com.outbidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.logs;
import static testsupport.TestSupport.resetStatics;
import static testsupport.TestSupport.setConnected;
import static testsupport.TestSupport.unity;
import static testsupport.TestSupport.waitFor;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColony;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.unity3d.player.UnityPlayer;
import com.zaltator.unity.activities.ZaltatorUnityActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import outbid.com.outbidsdk.DataObjects.AdErrorCodes;
import outbid.com.outbidsdk.DataObjects.OutbidBannerPostition;
import outbid.com.outbidsdk.interfaces.OBInterstitialAdListener;
import testsupport.WithServer;

@RunWith(RobolectricTestRunner.class)
public class OutbidTest extends WithServer {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Static manager and bridge state is reset so that one test's bids or listeners do not
        // leak into the next.
        resetStatics(OutbidManager.class, OutbidUnityBridge.class, UnityPlayer.class, AdColony.class);
        activity = Robolectric.buildActivity(ZaltatorUnityActivity.class).setup().get();
        // commit() writes synchronously, so the flag is in place before init reads it.
        activity.getSharedPreferences("outbid_prefs", 0).edit().putBoolean("is_cg", false).commit();
    }

    private OutbidUnityBridge initBridge() throws Exception {
        OutbidUnityBridge bridge = OutbidUnityBridge.instance();
        bridge.setContext(activity);
        bridge.initOutbid(100, 200);
        waitFor("the app settings", () -> logs("outbid").contains("outbid | app settings retrieved succ"));
        return bridge;
    }

    private OutbidUnityBridge initBridgeWithBannerBid() throws Exception {
        OutbidUnityBridge bridge = initBridge();
        // The banner bid is asked for by init itself, so this waits for its logged value without
        // any banner call.
        waitFor("the banner bid", () -> logs("outbid").contains("Banner bid: 40"));
        return bridge;
    }

    @Test
    public void initFetchesSettingsAndAsksTheBannerBidForTheDetectedNetworks() throws Exception {
        initBridgeWithBannerBid();
        assertTrue(served("/rest/api/cached/getApp?appId=200"));
        // The banner bid request names the ad type, the ad unit and the network list found on the
        // classpath.
        assertTrue(served("type=bnr&ad_unit=banner&net=facebook,admob"));
    }

    @Test
    public void interstitialLoadsWithTheBidShowsClosesAndReloads() throws Exception {
        OutbidUnityBridge bridge = initBridge();
        OutbidUnityBridge.setInterstitialListener("Menu");
        bridge.loadInterstitial();
        waitFor("the interstitial", () -> unity().contains("Menu.onInterstitialLoaded(onInterstitialLoaded)"));
        assertTrue(served("type=int&ad_unit=int_phone_por&net=admob,facebook,adColony"));
        // The loaded interstitial's request extras carry the bid value 40 and nr=0, outside the
        // control group.
        assertTrue(logs("Ads").contains("interstitial request {mrule=40, w=1, mobilekey=40, nr=0}"));
        assertTrue(bridge.isInterstitialAvailable());

        bridge.showInterstitial();
        // Showing opens and closes the ad, then loads a new one, so the loaded message appears a
        // second time.
        waitFor("the reload", () -> unity().stream().filter(m -> m.contains("onInterstitialLoaded")).count() == 2);
        List<String> messages = unity();
        assertTrue(messages.indexOf("Menu.onInterstitialOpen(onInterstitialOpen)")
                < messages.indexOf("Menu.onInterstitialClosed(onInterstitialClosed)"));

        bridge.showInterstitialABC();
        waitFor("the second close", () -> unity().stream().filter(m -> m.contains("onInterstitialClosed")).count() == 2);
    }

    @Test
    public void bannerIsPlacedAtThePositionAndHidden() throws Exception {
        OutbidUnityBridge bridge = initBridge();
        OutbidUnityBridge.setBannerListener("Hud");
        bridge.showBanner(activity, OutbidBannerPostition.TOP);
        waitFor("the banner", () -> unity().contains("Hud.onBannerLoaded(onBannerLoaded)"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is added as the last child of the activity's content view.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof PublisherAdView);
        // TOP places the banner at the top, centred across.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        bridge.hideBanner(activity);
        // Hiding only makes the view invisible; it stays in the layout.
        assertEquals(View.INVISIBLE, banner.getVisibility());

        bridge.showBanner(activity, OutbidBannerPostition.BOTTOM);
        waitFor("the second banner", () -> unity().stream().filter(m -> m.contains("onBannerLoaded")).count() == 2);
        // A new showBanner removes the old view before adding its own.
        assertEquals(-1, content.indexOfChild(banner));
    }

    @Test
    public void failedBannerTriesEachFallbackNetworkThenReportsNoFill() throws Exception {
        OutbidUnityBridge bridge = initBridgeWithBannerBid();
        OutbidUnityBridge.setBannerListener("Hud");
        bridge.showBanner(activity, OutbidBannerPostition.BOTTOM);
        // Connectivity is cut after the show, so each load fails. The SDK tries the fallback
        // network, and both attempts are logged before NO_FILL reaches Unity.
        setConnected(false);
        waitFor("the failure", () -> unity().contains("Hud.onBannerFailedToLoad(" + AdErrorCodes.ERROR_CODE_NO_FILL + ")"));
        assertTrue(logs("outbid").contains("Loading facebook banner..."));
        assertEquals(2, logs("Ads").stream().filter(m -> m.startsWith("banner request")).count());
    }

    @Test
    public void rewardedVideoShowsAndIsWatched() throws Exception {
        OutbidUnityBridge bridge = initBridge();
        OutbidUnityBridge.setRewardedListener("Shop");
        bridge.loadRewardedInterstitial();
        waitFor("the rewarded video", bridge::isRewardedVideoAvailable);
        bridge.showRewardedVideo();
        waitFor("the close", () -> unity().contains("Shop.onRewardedAdClosed(onRewardedAdClosed)"));
        assertTrue(unity().contains("Shop.onRewardedAdOpened(onRewardedAdOpened)"));
        assertTrue(unity().contains("Shop.onVideoWatched(onVideoWatched)"));
        // The reward granted is logged with amount 1.
        assertTrue(logs("outbid").contains("adcolony onReward 1"));
    }

    @Test
    public void rewardedVideoWithNothingLoadedFails() throws Exception {
        OutbidUnityBridge bridge = initBridge();
        OutbidUnityBridge.setRewardedListener("Shop");
        bridge.showRewardedVideo();
        // Nothing was loaded, so the failure is reported synchronously with NO_FILL.
        assertTrue(unity().contains("Shop.onRewardedAdFailedToLoad(" + AdErrorCodes.ERROR_CODE_NO_FILL + ")"));
    }

    @Test
    public void nativeListenerGetsTheInterstitialWhenNotAUnityApp() throws Exception {
        List<String> calls = new ArrayList<>();
        OutbidManager manager = initNative(calls);
        manager.loadInterstitial();
        waitFor("the interstitial", () -> calls.contains("loaded"));
        // With a native listener set, nothing is sent to Unity.
        assertTrue(unity().isEmpty());
    }

    @Test
    public void dfpNetworkErrorIsReportedAsNoNetwork() throws Exception {
        List<String> calls = new ArrayList<>();
        OutbidManager manager = initNative(calls);
        waitFor("the settings", () -> logs("outbid").contains("outbid | app settings retrieved succ"));
        // Cut after the settings arrive, so the interstitial load itself is what fails, and it is
        // reported as no network.
        setConnected(false);
        manager.loadInterstitial();
        waitFor("the failure", () -> !calls.isEmpty());
        assertEquals("failed " + AdErrorCodes.ERROR_CODE_NO_NETWORK, calls.get(0));
    }

    @Test
    public void idZeroIsRefused() throws Exception {
        OutbidUnityBridge bridge = OutbidUnityBridge.instance();
        bridge.setContext(activity);
        // Id 0 is refused before any request. The banner failure goes to the object named
        // "Outbid", since no banner listener was set, with INTERNAL_ERROR.
        bridge.initOutbid(0, 200);
        bridge.showBanner(activity, OutbidBannerPostition.TOP);
        assertTrue(server.requests.isEmpty());
        assertTrue(unity().contains("Outbid.onBannerFailedToLoad(" + AdErrorCodes.ERROR_CODE_INTERNAL_ERROR + ")"));
    }

    @Test
    public void unknownAppIsAskedOnceMoreThenInitStaysUnfinished() throws Exception {
        OutbidUnityBridge bridge = OutbidUnityBridge.instance();
        bridge.setContext(activity);
        bridge.initOutbid(100, 999);
        // App 999 is unknown, so its settings request is sent once more after the first failure,
        // which makes two requests, and then the failure is logged.
        waitFor("the retry", () -> server.requests.size() == 2);
        waitFor("the log", () -> logs("outbid").stream().anyMatch(m -> m.startsWith("app settings could not be had")));
        // The retry repeats the first request exactly.
        assertEquals("/rest/api/cached/getApp?appId=999", server.requests.get(1));
        assertFalse(bridge.isInterstitialAvailable());
    }

    @Test
    public void initWithoutNetworkRetriesUntilItIsBack() throws Exception {
        setConnected(false);
        OutbidUnityBridge bridge = OutbidUnityBridge.instance();
        bridge.setContext(activity);
        bridge.initOutbid(100, 200);
        // While offline, 3 s of looper time pass with nothing sent; the request goes out only
        // after connectivity returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(server.requests.isEmpty());
        setConnected(true);
        waitFor("the settings request", () -> served("getApp?appId=200"));
    }

    @Test
    public void controlGroupFlagIsKeptAndOnlyTheControlInterstitialLoads() throws Exception {
        activity.getSharedPreferences("outbid_prefs", 0).edit().putBoolean("is_cg", true).commit();
        OutbidUnityBridge bridge = initBridge();
        bridge.loadInterstitial();
        waitFor("the interstitial", () -> unity().contains("Outbid.onInterstitialLoaded(onInterstitialLoaded)"));
        // In the control group the interstitial is loaded with only nr=1 in its extras, and no bid
        // request is made.
        assertTrue(logs("Ads").contains("interstitial request {nr=1}"));
        assertFalse(served("type=int"));
        bridge.showInterstitial();
        // The close is posted to the main looper, so running one task delivers it; no reload
        // follows, so nothing is available afterwards.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(unity().contains("Outbid.onInterstitialClosed(onInterstitialClosed)"));
        assertFalse(bridge.isInterstitialAvailable());
        assertTrue(activity.getSharedPreferences("outbid_prefs", 0).getBoolean("is_cg", false));
    }

    /** Inits the manager as an app that is not a Unity app, its interstitial listener noting each call. */
    private OutbidManager initNative(List<String> calls) {
        // Uses the manager directly with a native listener instead of going through the Unity
        // bridge.
        OutbidManager manager = OutbidManager.getInstance();
        manager.setInterstitialAdListener(new OBInterstitialAdListener() {
            public void onInterstitialLoaded() { calls.add("loaded"); }
            public void onInterstitialOpen() { calls.add("open"); }
            public void onInterstitialClosed() { calls.add("closed"); }
            public void onInterstitialFailedToLoad(int errorCode) { calls.add("failed " + errorCode); }
        });
        // The native init takes both ids as strings, the same values initBridge passes as ints.
        manager.init(activity, "100", "200");
        return manager;
    }
}

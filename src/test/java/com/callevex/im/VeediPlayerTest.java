/*
 * Drives VeediBridge, PlayerActivity, VeediUtils and AnalyticsTracker through the game's calls
 * against the WithServer server, checking what is requested, logged and sent to Unity. Each test
 * builds a fresh game activity and gives it to the bridge. Most tests then wait in init for both
 * the feed and the ad, because player start, preroll and midroll rely on both. Player tests start
 * the activity through the bridge, take the recorded intent and build PlayerActivity from it. They
 * then act as the web page would, through the JavaScript interface the player registers.
 */
package com.callevex.im;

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
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.adcolony.sdk.AdColony;
import com.unity3d.player.UnityPlayer;
import com.zaltator.unity.activities.ZaltatorUnityActivity;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.WithServer;


@RunWith(RobolectricTestRunner.class)
public class VeediPlayerTest extends WithServer {
    private static final String PLAY = "javascript:window.oNative.methods.play()";
    private static final String MIDROLL_COMPLETED = "javascript:window.oNative.methods.midrollCompleted();";
    private Activity game;
    private VeediBridge bridge;

    @Before
    public void setUp() throws Exception {
        // VeediUtils keeps its feed, ad and player state in static fields and the bridge is a
        // singleton. They are reset before each test so that one test's feed or ad cannot carry
        // into the next.
        resetStatics(VeediUtils.class, VeediBridge.class, PlayerActivity.class,
                AnalyticsTracker.class, UnityPlayer.class, AdColony.class);
        game = Robolectric.buildActivity(ZaltatorUnityActivity.class).setup().get();
        bridge = VeediBridge.instance();
        bridge.setContext(game);
    }

    private void init(int game_id, int developer_id) throws Exception {
        bridge.initVeedi(game_id, developer_id);
        // Returns only when the bridge reports the feed loaded and VeediUtils reports the ad
        // loaded.
        waitFor("the feed", () -> bridge.isVeediLoaded() && VeediUtils.isAdmobAdLoaded());
    }

    /** Starts the player as the game does and launches the activity that it asked for. */
    private PlayerActivity startPlayer(int level) {
        // Under Robolectric this only records the start request; nothing is launched until the
        // intent is built below.
        bridge.startPlayerActivity(level, "Cinema");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent, so the level and callback object passed to
        // startPlayerActivity reach the activity.
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    private static PlayerActivity.JavaScriptInterface page(PlayerActivity player) {
        // Fetches the object the player registered under "veedijsinterface", so tests can call
        // what the page would call.
        return (PlayerActivity.JavaScriptInterface) shadowOf(player.webView).getJavascriptInterface("veedijsinterface");
    }

    private static String lastUrl(PlayerActivity player) {
        return shadowOf(player.webView).getLastLoadedUrl();
    }

    @Test
    public void initLoadsTheFeedSetsUpTheAdAndSendsAppStarted() throws Exception {
        init(9, 5);
        // The feed request carries the game id, here 9.
        assertTrue(served("/mobile/v1.3/player/server/Feed.php?id=9"));
        assertEquals("Test game", VeediUtils.gamePreferences.getAppName());
        // The feed has three levels; levelsAreCheckedAgainstTheFeed relies on this count.
        assertEquals(3, VeediUtils.gamePreferences.getLevels().length());
        assertEquals("ca-app-pub-0000000000000000/0000000009", VeediUtils.gamePreferences.getAdUnitId());
        // The appStarted hit is sent without blocking init, so the test waits for it; its query
        // carries the URL-encoded app name.
        waitFor("appStarted", () -> served("ea=appStarted"));
        assertTrue(served("an=Test+game"));
    }

    @Test
    public void testIdsFetchTheTestGame() throws Exception {
        init(0, 0);
        assertTrue(served("Feed.php?id=9"));
        // Ids 0 and 0 fetch the feed of game 9, and the developer id read back is 5.
        assertEquals(5, VeediUtils.gamePreferences.getDeveloperId());
    }

    @Test
    public void developerIdThatDoesNotMatchTheFeedLeavesItNotLoaded() throws Exception {
        // 7 does not match the feed's developer id 5, so init logs the mismatch and leaves the
        // bridge not loaded.
        bridge.initVeedi(9, 7);
        waitFor("the mismatch", () -> logs("Veedi").stream().anyMatch(m -> m.startsWith("Supplied Developer id")));
        assertFalse(bridge.isVeediLoaded());
    }

    @Test
    public void unknownGameGivesNoData() throws Exception {
        bridge.initVeedi(4242, 5);
        // Game 4242 gets no usable feed, and the bridge logs the null-JSON line and stays not
        // loaded.
        waitFor("the empty feed", () -> logs("Veedi").contains("readGamePreferences json in null!: "));
        assertFalse(bridge.isVeediLoaded());
    }

    @Test
    public void initWithoutNetworkRetriesAfterFifteenSeconds() throws Exception {
        String feedServer = System.getProperty("veedi.base.url");
        // Port 1 on the local host is unreachable, and connectivity is reported off, so the first
        // feed request fails.
        System.setProperty("veedi.base.url", "http://127.0.0.1:1/mobile/v1.3");
        setConnected(false);
        try {
            bridge.initVeedi(9, 5);
            waitFor("the failed request", () -> logs("Veedi").contains("readGamePreferences json in null!: "));
        } finally {
            // Restored at once so the retry later in the test reaches the real server again.
            System.setProperty("veedi.base.url", feedServer);
        }
        assertFalse(bridge.isVeediLoaded());
        // A player started while the feed is not loaded finishes right away.
        assertTrue(Robolectric.buildActivity(PlayerActivity.class).setup().get().isFinishing());
        setConnected(true);
        // 14 s of looper time is still short of the 15 s retry delay, so no feed request has
        // reached the server yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertFalse(served("Feed.php"));
        waitFor("the retry", bridge::isVeediLoaded);
    }

    @Test
    public void levelsAreCheckedAgainstTheFeed() throws Exception {
        // Before init there is no feed, so no level is available.
        assertFalse(bridge.isLevelAvailable(1));
        init(9, 5);
        assertTrue(bridge.isLevelAvailable(1));
        assertTrue(bridge.isLevelAvailable(3));
        // Levels count from 1, so with three levels in the feed 1 to 3 pass and 0 and 4 fail.
        assertFalse(bridge.isLevelAvailable(0));
        assertFalse(bridge.isLevelAvailable(4));
    }

    @Test
    public void startedPlayerShowsLoaderAndPrerollLoadsTheLevelPageAndPlaysWhenReady() throws Exception {
        init(9, 5);
        PlayerActivity player = startPlayer(2);
        // Starting the player tells the Unity callback object it was invoked, with the argument
        // "Empty str".
        assertTrue(unity().contains("Cinema.onVeediInvoked(Empty str)"));
        assertTrue(player.loading_image.getBackground() instanceof AnimationDrawable);
        // 0xff000000 is opaque black, the loader's backdrop behind the animated image.
        assertEquals(0xff000000, ((ColorDrawable) player.relativeLayout.getBackground()).getColor());
        assertEquals(View.VISIBLE, player.relativeLayout.getVisibility());
        assertTrue(lastUrl(player).endsWith("/9/902.html?os=android"));
        assertTrue(logs("Veedi").contains("SHOWING ADMOB INTERSTATIAL"));

        // Once the page reports ready, the native side answers by loading the play JavaScript URL.
        page(player).playerReady();
        waitFor("play", () -> PLAY.equals(lastUrl(player)));
    }

    @Test
    public void pageEventsReachTheNativeSide() throws Exception {
        init(9, 5);
        PlayerActivity player = startPlayer(1);
        PlayerActivity.JavaScriptInterface page = page(player);
        // The page's chapter index 0 is logged as chapter 1, so native chapter numbers are the
        // page's plus one.
        page.chapterStarted(0);
        assertTrue(logs("Veedi").contains("chapterStarted 1 JS called"));
        page.chapterFinished(0);
        // Chapter index 0 finished becomes chapter 1 in chapters_watched.
        assertTrue(VeediUtils.chapters_watched.contains(1));
        page.customCallBackReceived("hello");
        assertTrue(logs("Veedi").contains("customCallBackReceived JS called with message: hello"));
        // No counter file has been written in this test, and the count reads 0.
        assertEquals(0, page.getCTR());
        page.checkConnection();
        waitFor("connected", () -> "javascript:window.oNative.methods.connected();".equals(lastUrl(player)));

        // The preroll used the ad, so the midroll waits for the reload before it asks for another.
        waitFor("the ad to reload", VeediUtils::isAdmobAdLoaded);
        page.showMidroll(1);
        // The midroll reloads the level page, then reports completion to the page.
        assertTrue(lastUrl(player).endsWith("/9/902.html?os=android"));
        waitFor("midroll completed", () -> MIDROLL_COMPLETED.equals(lastUrl(player)));
    }

    @Test
    public void closingThePlayerShowsThePostrollThenSendsTheWatchedChapters() throws Exception {
        init(9, 5);
        PlayerActivity player = startPlayer(1);
        page(player).chapterFinished(0);
        // Indices 0 and 2 become chapters 1 and 3, the [1,3] expected in the close message.
        page(player).chapterFinished(2);
        waitFor("the ad to reload", VeediUtils::isAdmobAdLoaded);
        page(player).closePlayer();
        assertTrue(player.isFinishing());
        // The activity is already finishing, but onVeediClosed is not sent at that point; it comes
        // later, once the postroll has run.
        assertFalse(unity().stream().anyMatch(m -> m.contains("onVeediClosed")));
        waitFor("closed", () -> unity().contains("Cinema.onVeediClosed({\"chapters_finished_watching\":[1,3]})"));
        assertTrue(served("ea=ADMOBpostrollStarted"));
    }

    @Test
    public void backButtonClosesThePlayer() throws Exception {
        init(9, 5);
        PlayerActivity player = startPlayer(1);
        // With ads switched off, back closes at once and the close message carries an empty
        // chapter list.
        VeediUtils.showAdds(false);
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertTrue(unity().contains("Cinema.onVeediClosed({\"chapters_finished_watching\":[]})"));
    }

    @Test
    public void levelBeyondTheFeedClosesThePlayer() throws Exception {
        init(9, 5);
        // Level 4 is past the feed's three levels, so the player finishes at once.
        assertTrue(startPlayer(4).isFinishing());
    }

    @Test
    public void showMessageShowsAToast() {
        bridge.showMessage("Level up!");
        assertEquals("Level up!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void analyticsHitsReachTheirEndpoints() throws Exception {
        // Built with the game as its context before the static send methods are used.
        new AnalyticsTracker(game);
        AnalyticsTracker.sendDirectAnalyticEvent("Studio", "Runner", "levelUp");
        AnalyticsTracker.sendTrackingEvent(5, 9, "appStarted");
        waitFor("the direct hit", () -> served("an=Runner&el=Runner&t=event&ec=v1.3_Studio&ea=levelUp"));
        // This tracker hit carries the event as action, game id 9 as label and developer id 5 as
        // category.
        waitFor("the tracker hit", () -> served("/mobile/android/server/tracker?action=appStarted&label=9&category=5"));
    }

    @Test
    public void withoutAdsMidrollCompletesAndPostrollClosesAtOnce() throws Exception {
        init(9, 5);
        PlayerActivity player = startPlayer(1);
        VeediUtils.showAdds(false);
        // With ads off and the type set to midroll, showInterstitial reports the midroll complete
        // synchronously, with no ad.
        VeediUtils.adType = "midroll";
        player.showInterstitial();
        assertEquals(MIDROLL_COMPLETED, lastUrl(player));
        page(player).closePlayer();
        assertTrue(unity().contains("Cinema.onVeediClosed({\"chapters_finished_watching\":[]})"));
    }

    @Test
    public void playerUtilities() throws Exception {
        init(9, 5);
        // The click counter is kept as text in this file in the cache directory, so writing "7"
        // sets it.
        File counter = new File(game.getCacheDir(), "wpta_temp_file.txt");
        try (FileWriter writer = new FileWriter(counter)) {
            writer.write("7");
        }
        assertEquals(7, VeediUtils.readCTR(game));
        // resetCTR returns the new count, 0, and a later read sees 0 too.
        assertEquals(0, VeediUtils.resetCTR(game));
        assertEquals(0, VeediUtils.readCTR(game));
        assertEquals("1.0", VeediUtils.getAppVersionName());
        VeediUtils.finish();
        // finish writes exactly one SESSION_TIME log entry.
        assertEquals(1, logs("SESSION_TIME").size());

        assertEquals("ADMOB", VeediUtils.getAvailableNetwork());
        VeediUtils.isAdFailed = true;
        VeediUtils.refreshAdChain();
        // With the ad still loaded and unshown, refreshAdChain leaves isAdFailed set.
        assertTrue(VeediUtils.isAdFailed);
        VeediUtils.iAd.show();
        // Showing the loaded ad leaves no network available, after which refreshAdChain clears
        // isAdFailed.
        assertEquals("NONE", VeediUtils.getAvailableNetwork());
        VeediUtils.refreshAdChain();
        assertFalse(VeediUtils.isAdFailed);
    }
}

// The start: one short run of what the game's Unity scripts do with these classes, under
// Robolectric, against the stand-in server. Run it with: mvn -q test -Dtest=GameExample
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.callevex.im.PlayerActivity;
import com.callevex.im.VeediBridge;
import com.callevex.im.VeediUtils;
import com.zaltator.unity.activities.ZaltatorUnityActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import outbid.com.outbidsdk.OutbidUnityBridge;
import outbid.com.outbidsdk.DataObjects.OutbidBannerPostition;
import standin.StandInServer;

/**
 * The Robolectric runner provides the Android framework, so the activities, the main looper and
 * the logs all run in the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void playTheGame() throws Exception {
        // setup() takes the activity through create, start and resume; the result is the context
        // both SDKs are given below.
        Activity game = Robolectric.buildActivity(ZaltatorUnityActivity.class).setup().get();
        // Started before any SDK call so their requests have a server to reach. It is stopped in
        // the finally block even when a wait or call throws.
        StandInServer server = StandInServer.start();
        try {
            OutbidUnityBridge ads = OutbidUnityBridge.instance();
            ads.setContext(game);
            ads.initOutbid(100, 200);
            OutbidUnityBridge.setInterstitialListener("AdsManager");
            ads.loadInterstitial();
            // The interstitial finishes loading through background requests, so the looper is
            // turned until the loaded message appears under the "Unity" log tag.
            runUntil(() -> unityGot("AdsManager.onInterstitialLoaded"));
            ads.showInterstitial();
            ads.showBanner(game, OutbidBannerPostition.BOTTOM);
            // Three seconds is 30 turns of 100 ms, time for the posted callbacks of the shown ad
            // and banner to run.
            runFor(3);

            VeediBridge player = VeediBridge.instance();
            player.setContext(game);
            player.initVeedi(9, 5);
            runUntil(player::isVeediLoaded);
            player.startPlayerActivity(1, "VeediCallbacks");
            // Robolectric records startActivity instead of launching it, so the intent is taken
            // back and the player activity is built from it.
            Intent intent = shadowOf(game).getNextStartedActivity();
            Robolectric.buildActivity(PlayerActivity.class, intent).setup();
            runFor(1);

            System.out.println("What reached Unity:");
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                System.out.println("  " + item.msg);
            }
            System.out.println("Player page: " + shadowOf(VeediUtils.player_web_view).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }

    private static boolean unityGot(String message) {
        // A prefix match, since each message carries its argument after the method name.
        return ShadowLog.getLogsForTag("Unity").stream().anyMatch(item -> item.msg.startsWith(message));
    }

    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each turn, and at most 1000 turns (100 s of looper time)
        // run. If the condition never holds, the method simply returns and the run continues.
        for (int turn = 0; turn < 1000 && !condition.getAsBoolean(); turn++) {
            turn();
        }
    }

    private static void runFor(int seconds) throws InterruptedException {
        // Ten 100 ms turns per second, so runFor(3) runs 30 turns.
        for (int turn = 0; turn < seconds * 10; turn++) {
            turn();
        }
    }

    /** Runs the main looper with its clock 100 ms on. */
    private static void turn() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // idleFor moves only the looper clock, so a real pause gives background request threads
        // and the server time to answer.
        Thread.sleep(10);
    }
}

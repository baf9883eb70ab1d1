/*
 * Checks that ZaltatorUnityActivity registers itself as UnityPlayer's current activity and with
 * UnityZaltatorListener. It also checks that pause and resume switch whether Unity messages may be
 * sent, that notification data survives recreation, and that each lifecycle step is logged.
 */
package com.zaltator.unity.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.logs;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.zaltator.unity.adapter.UnityZaltatorListener;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZaltatorUnityActivityTest {

    /**
     * The listener's fields are private and have no getters, so they are read through reflection
     * on the shared instance.
     */
    private static Object listenerField(String name) throws Exception {
        Field field = UnityZaltatorListener.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(UnityZaltatorListener.instance());
    }

    @Test
    public void forwardsItsLifeCycleAndKeepsNotificationDataAcrossRecreation() throws Exception {
        ActivityController<ZaltatorUnityActivity> controller = Robolectric.buildActivity(ZaltatorUnityActivity.class).setup();
        assertSame(controller.get(), UnityPlayer.currentActivity);
        assertSame(controller.get(), listenerField("mUnityActivity"));
        // After setup the activity is resumed, so sending is allowed.
        assertEquals(true, listenerField("mIsAllowedToSendUnityMessages"));

        controller.pause();
        assertEquals(false, listenerField("mIsAllowedToSendUnityMessages"));
        controller.resume();
        assertEquals(true, listenerField("mIsAllowedToSendUnityMessages"));
        // The new intent's action is what the "onNewIntent" log line carries.
        controller.newIntent(new Intent("open.notification"));

        Bundle data = new Bundle();
        data.putString("campaign", "spring");
        controller.get().setNotificationData(data);
        // recreate builds a new instance; the bundle set on the old one must come back through the
        // saved state.
        controller.recreate();
        assertEquals("spring", controller.get().getNotificationData().getString("campaign"));
        // Driven down to destroy so that the "onDestroy" log line exists for the check below.
        controller.pause().stop().destroy();

        assertTrue(logs("ZaltatorSDK").containsAll(Arrays.asList("onCreate ZaltatorUnityActivity", "onResume",
                "onPause", "onNewIntent open.notification", "onDestroy")));
    }
}

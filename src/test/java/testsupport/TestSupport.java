package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the tests share: fresh static state, waiting on the main looper, and what reached Unity. */
public final class TestSupport {
    /**
     * Filled the first time each field is reset and kept for the whole run. A field first reset
     * after some test has already changed it keeps that changed value as its start value.
     */
    private static final Map<Field, Object> INITIAL = new HashMap<>();

    /**
     * Puts the classes' static fields back to the values they had before the first test; a
     * singleton of the class itself is made anew.
     */
    public static void resetStatics(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                // Static final fields are skipped because Field.set refuses them.
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                if (!INITIAL.containsKey(f)) {
                    INITIAL.put(f, f.get(null));
                }
                Object value = INITIAL.get(f);
                // Only a value of exactly class c is rebuilt, through a no-argument constructor
                // that must exist. Any other object is put back as the same instance, so changes
                // made to its contents stay.
                if (value != null && value.getClass() == c) {
                    Constructor<?> constructor = c.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    value = constructor.newInstance();
                }
                f.set(null, value);
            }
        }
    }

    /** Runs the main looper, its clock going on 100 ms a turn, until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time. Each turn moves the looper clock 100 ms and sleeps 10
        // ms so other threads can run. So 10 s allows at most about 1000 turns, or roughly 100 s
        // of looper time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Returns only the message text, in the order it was logged, or an empty list if nothing
        // was logged under the tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The messages the Unity stand-in received, as "object.method(message)". */
    public static List<String> unity() {
        return logs("Unity");
    }

    public static void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}

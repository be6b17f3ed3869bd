/*
 * Polls a condition up to 400 times, 25 ms apart (about ten seconds), running the main looper
 * between checks, then asserts it. A condition that throws counts as false, so checks may touch
 * fields that are still null.
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Waits for what the app does on its own threads, running the main looper meanwhile. The SDKs
 * keep process-wide state, so each test class boots the app once (one JVM per class).
 */
public final class Await {
    private Await() {
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !check(condition); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(check(condition));
    }

    private static boolean check(Callable<Boolean> condition) {
        try {
            return condition.call();
        } catch (Exception e) {
            return false;
        }
    }
}

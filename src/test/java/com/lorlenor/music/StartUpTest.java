/*
 * Starts the launcher StartUpActivity as a cold launch and checks several results: the SDK setup,
 * the stored device id, Adjust's config, and the hand-over to AppActivity. It then builds
 * AppActivity from the hand-over intent and drives the network callbacks it registered. A last
 * launch in the same process checks the hot start, which relies on the state the first launch left
 * behind.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.brarinex.base.MagCoreChecker;
import com.brarinex.base.MagCoreConfig;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    /**
     * Polls up to 50 times with 50 ms sleeps, about 2.5 s, idling the main looper each round so
     * posted work runs. Returns null if nothing was started.
     */
    private static Intent waitForNextActivity(StartUpActivity activity) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void launcherStartRunsTheSdkSetUpAndHandsOverToAppActivity() throws Exception {
        StartUpActivity first = Robolectric.buildActivity(StartUpActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent next = waitForNextActivity(first);
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        assertTrue(MagCoreChecker.isInitEnded());
        // The empty default makes a missing id fail the length check instead of giving a null.
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("mag_sdk_prefs", Context.MODE_PRIVATE)
                .getString("key_sdk_device_id", "");
        // The stored id must be 16 characters long and equal the id the SDK config holds.
        assertEquals(16, stored.length());
        assertEquals(stored, MagCoreConfig.deviceId);
        assertEquals("YOUR_ADJUST_APP_TOKEN", Adjust.getConfig().appToken);

        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        assertFalse(DeviceLibrary.isTablet());

        // The network callback AppActivity registered reaches the native side on the GL thread.
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The ids 1 and 2 only tell the two networks apart.
        Network wifi = ShadowNetwork.newInstance(1);
        Network cellular = ShadowNetwork.newInstance(2);
        // Both networks are reported available to every registered callback.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(wifi);
            callback.onAvailable(cellular);
        }
        // The report reaches the native side on the GL thread, so the test sleeps and rechecks up
        // to 50 times instead of idling the main looper.
        for (int i = 0; i < 50 && !Cocos2dxActivity.getNativeCalls().contains(
                "MyConnectivityManager.onNetworkAvailableChanged(true)"); i++) {
            Thread.sleep(50);
        }
        assertTrue(Cocos2dxActivity.getNativeCalls().contains("MyConnectivityManager.onNetworkAvailableChanged(true)"));
        assertTrue(MyConnectivityManager.getNetworkAvailable());
        // Wi-Fi drops while cellular stays up: the game still has a network.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            // Only Wi-Fi is lost, leaving cellular up.
            callback.onLost(wifi);
        }
        assertTrue(MyConnectivityManager.getNetworkAvailable());

        // A second launch in the same process is a hot start and hands over at once.
        StartUpActivity second = Robolectric.buildActivity(StartUpActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        // Checked once without waiting: the hot start must have started the next activity by the
        // end of setup.
        assertNotNull(shadowOf(second).getNextStartedActivity());
    }
}

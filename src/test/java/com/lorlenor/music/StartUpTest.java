package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @Test
    public void launcherStartHandsOverToAppActivity() throws Exception {
        ShadowLog.stream = System.out;
        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(startUp).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(startUp.isFinishing());
        AppActivity app = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }
}

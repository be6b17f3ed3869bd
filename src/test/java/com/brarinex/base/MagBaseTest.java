package com.brarinex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MagBaseTest {
    @Test
    public void configPlayerCheckAndLaunch() {
        MagBase.updateConfig("gaid-1");
        assertEquals("gaid-1", MagCoreConfig.gaid);
        MagBase.updateConfig("");
        assertEquals("gaid-1", MagCoreConfig.gaid);

        Application app = (Application) AppThread.getMainContext();
        assertFalse(MagBase.isBPInstalled());
        PackageInfo player = new PackageInfo();
        player.packageName = "com.telnovel.boomplayer";
        shadowOf(app.getPackageManager()).installPackage(player);
        assertTrue(MagBase.isBPInstalled());

        MagBase.launchBP();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertTrue(launch.getData().toString().startsWith("bpmain://bpsdkplaykit/controller?unique="));
        assertEquals("Google", launch.getBundleExtra("extra").getString("channel"));
    }
}

/*
 * Exercises the base library's set-up: updating the advertising id, switching environments, a
 * repeated initialize, building the request parameters, and detecting and launching the companion
 * player app through the shadow package manager.
 */
package com.brarinex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.brarinex.base.util.AppCommonUtil;
import com.brarinex.base.util.DeviceInfoUtil;
import com.priraro.ssp.util.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MagBaseTest {
    @Test
    public void configPlayerCheckAndLaunch() {
        MagBase.updateConfig("gaid-1");
        assertEquals("gaid-1", MagCoreConfig.gaid);
        // An empty id does not overwrite the stored one, so gaid-1 stays.
        MagBase.updateConfig("");
        assertEquals("gaid-1", MagCoreConfig.gaid);

        // The environment code picks the test or production hosts; a repeat set-up keeps the core.
        MagBase.initEnvCode(1);
        assertTrue(AppCommonUtil.isTestEnv());
        // In the test environment, source paths are joined onto the test host.
        assertEquals("https://testsource.ssp.example/files/a.png", DeviceUtils.buildSourceUrl("files/a.png"));
        MagBase.initEnvCode(0);
        assertFalse(AppCommonUtil.isTestEnv());
        // deviceId is saved first so the test can prove that initialize leaves it unchanged.
        String deviceId = MagCoreConfig.deviceId;
        MagBase.initialize(AppThread.getMainContext(), "Piano", "Store", "gaid-2");
        assertEquals("Piano", MagCoreConfig.appName);
        assertEquals("gaid-2", MagCoreConfig.gaid);
        assertEquals(deviceId, MagCoreConfig.deviceId);

        // Request params made before the advertising id is known carry the rest, and the channel.
        MagCoreConfig.gaid = null;
        Map<String, String> params = DeviceInfoUtil.getRequestParams();
        assertEquals("Store", params.get("channel"));
        assertNull(params.get("gaid"));
        MagCoreConfig.gaid = "gaid-2";

        Application app = (Application) AppThread.getMainContext();
        assertFalse(MagBase.isBPInstalled());
        PackageInfo player = new PackageInfo();
        player.packageName = "com.telnovel.boomplayer";
        // Installing a package under this name is all the check needs to turn true.
        shadowOf(app.getPackageManager()).installPackage(player);
        assertTrue(MagBase.isBPInstalled());

        MagBase.launchBP();
        Intent launch = shadowOf(app).getNextStartedActivity();
        // The unique parameter varies, so only the link's prefix is compared. The extra bundle
        // carries the channel Store that initialize was given.
        assertTrue(launch.getData().toString().startsWith("bpmain://bpsdkplaykit/controller?unique="));
        assertEquals("Store", launch.getBundleExtra("extra").getString("channel"));
    }
}

/*
 * Makes the go and fb rewarded and interstitial-lite spaces of the mediation config unable to
 * fill, then starts the game. It checks that showing a rewarded ad reports no ads to the native
 * side, and that showing a full ad still ends with the interstitial closed callback.
 */
package com.lorlenor.music;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdNoFillTest {
    @Test
    public void spacesThatCannotFillReportNoAds() throws Exception {
        String config = new String(Files.readAllBytes(Paths.get("stubs/server/mediation_config.json")), StandardCharsets.UTF_8)
                .replaceAll("\"(go|fb)/(rewarded|interstitial-lite)\"", "\"$1/$2-nofill\"");
        StandInServer.setMediationConfig(config);
        GameRunner.startGame();
        // Waiting for at least six tracked refusals makes the show calls come after the loads have
        // failed.
        testsupport.Await.until(() -> clientFailures() >= 6);

        AdmobLibrary.showRewardedAd("level_end");
        GameRunner.awaitNative("AdmobLibrary.onRewardedNoAds()");
        AdmobLibrary.doShowFullAd();
        GameRunner.awaitNative("AdmobLibrary.onInterstitialClosed()");
    }

    /** The refusals the ads stand-in gave, as the SDK tracked them. */
    private static int clientFailures() throws Exception {
        int n = 0;
        for (org.json.JSONObject event : StandInServer.getEvents()) {
            if (event.getString("evt_id").equals("MAG_CLIENT_RESPONSE_FAIL")) n++;
        }
        return n;
    }
}

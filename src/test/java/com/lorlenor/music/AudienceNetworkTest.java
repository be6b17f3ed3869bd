/*
 * Runs the game's ad calls against a config in which every space keeps only its "FB" sources, so
 * each format goes through the Audience Network adapters and AudienceNetworkActivity. A second
 * test builds a UniformAd directly from parsed AdSpace and AdSource JSON. It checks how a refused
 * load reports its error, and that an unloaded full-screen ad can be destroyed twice without
 * throwing.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkActivity;
import com.priraro.ssp.R;
import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.platform.UniformAd;
import com.priraro.ssp.request.AdResponse;
import com.priraro.ssp.request.AdResponseListener;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class AudienceNetworkTest {
    private ActivityController<AppActivity> game;

    @Test
    public void theGamesAdCallsRunThroughTheAudienceNetworkAdapters() throws Exception {
        // The true flag strips every other source, so the first source of each space, the one
        // awaitCached checks, is the FB one.
        StandInServer.setMediationConfig(GameRunner.configWithNativeSpace("FB", true));
        game = GameRunner.startGame();
        GameRunner.awaitCached("c0038f9692e400");

        AdmobLibrary.showRewardedAd("level_end");
        GameRunner.showAndClose(game, AudienceNetworkActivity.class, AudienceNetworkActivity.REWARD_AFTER_MS);
        GameRunner.awaitNative("AdmobLibrary.onRewardedAdViewed()");

        // This second space must hold an ad before doShowFullAd; the earlier wait covered only the
        // first space.
        GameRunner.awaitCached("c00390ae78f000");
        AdmobLibrary.doShowFullAd();
        GameRunner.showAndClose(game, AudienceNetworkActivity.class, 0);
        GameRunner.awaitNative("AdmobLibrary.onInterstitialClosed()");

        assertTrue(((ViewGroup) GameRunner.showBanner(game)).getChildAt(0) instanceof AdView);

        // A native ad renders into the layout it is given, its title led by the "Ad" label.
        UniformAd nativeAd = GameRunner.renderNative(game.get(), 0, R.layout.adc_native_fb_item, 0);
        TextView title = nativeAd.getAdView().findViewById(R.id.adc_tv_title);
        assertTrue(title.getText().toString().endsWith("Test native ad body"));
        // After rendering, the choices container must hold exactly one child.
        assertEquals(1, ((ViewGroup) nativeAd.getAdView().findViewById(R.id.adc_choices_container)).getChildCount());
    }

    @Test
    public void aRefusedPlacementReportsItsErrorCodeAndMessage() throws Exception {
        AdSpace space = AdSpace.parse(new JSONObject("{\"spaceId\":\"s\",\"format\":2}"));
        AdSource source = AdSource.parseList(new JSONArray("[{\"adSource\":\"FB\",\"placementId\":\"fb/nofill\"}]")).get(0);
        // A one-element array holds the response because the anonymous listener cannot assign a
        // local variable; only onAdFailed writes to it.
        AdResponse[] failed = new AdResponse[1];
        UniformAd.create(space, source).setListener(new AdResponseListener() {
            @Override
            public void onAdLoaded(AdResponse response) {
            }

            @Override
            public void onAdFailed(AdResponse response) {
                failed[0] = response;
            }
        }).load();
        // Await.until polls until the failure callback has run.
        Await.until(() -> failed[0] != null);
        assertEquals(1001, failed[0].getError().getCode());
        assertEquals("No Fill", failed[0].getError().getMessage());

        // A full-screen ad that never loaded can still be destroyed, and destroyed again.
        for (int format = 2; format <= 3; format++) {
            UniformAd fullScreen = UniformAd.create(AdSpace.parse(new JSONObject("{\"spaceId\":\"s\",\"format\":" + format + "}")), source);
            fullScreen.onDestroy();
            fullScreen.onDestroy();
        }
    }
}

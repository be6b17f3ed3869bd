/*
 * Drives the game's AdmobLibrary entry points end to end against the mediation config from
 * StandInServer, with a custom native space for the "GO" source added. It checks rewarded,
 * interstitial, app-open, banner and native ads in turn. Each show call starts an AdActivity,
 * which GameRunner.showAndClose opens and closes as the user would. Each outcome is read from the
 * calls recorded by Cocos2dxActivity.getNativeCalls. All steps share one running game and must
 * keep their order: the revenue checks read events logged by the rewarded shows, and the banner
 * checks build on the banner shown before them.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.priraro.ssp.R;
import com.priraro.ssp.platform.UniformAd;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class AdmobLibraryTest {
    private ActivityController<AppActivity> game;

    @Test
    public void theGamesAdCallsRunThroughTheGoAdapters() throws Exception {
        // The config is set before the game starts, so the native space exists when renderNative
        // asks for it at the end of the test.
        StandInServer.setMediationConfig(GameRunner.configWithNativeSpace("GO"));
        game = GameRunner.startGame();
        GameRunner.awaitCached("c0038f9692e400");

        // Rewarded: reward then close is a viewed ad, a close before the reward a canceled one.
        AdmobLibrary.showRewardedAd("level_end");
        // Keeping the ad on screen for REWARD_AFTER_MS of looper time lets the reward arrive
        // before the close. The second show passes 0, so its close comes first and ends as a
        // cancel.
        GameRunner.showAndClose(game, AdActivity.class, AdActivity.REWARD_AFTER_MS);
        GameRunner.awaitNative("AdmobLibrary.onRewardedAdViewed()");
        // Waits for the space to hold a cached ad again before the second rewarded show.
        GameRunner.awaitCached("c0038f9692e400");
        AdmobLibrary.showRewardedAd("level_end");
        GameRunner.showAndClose(game, AdActivity.class, 0);
        GameRunner.awaitNative("AdmobLibrary.onRewardedAdCanceled()");

        // Each impression's revenue reaches Firebase Analytics and Adjust.
        FirebaseAnalytics.LoggedEvent impression = null;
        // Keeps the last ad_impression event, so the value asserted belongs to the latest
        // impression. If none was logged, impression stays null and the next line fails with a
        // NullPointerException.
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.getInstance(game.get()).getLoggedEvents()) {
            if (e.name.equals("ad_impression")) impression = e;
        }
        assertEquals(0.01, impression.params.getDouble("value"), 1e-9);
        // Adjust's first recorded revenue must carry the same 0.01 as the Firebase event.
        assertEquals(0.01, Adjust.getAdRevenues().get(0).revenue, 1e-9);

        // Interstitial: the close ends in onInterstitialClosed.
        AdmobLibrary.doShowFullAd();
        GameRunner.showAndClose(game, AdActivity.class, 0);
        GameRunner.awaitNative("AdmobLibrary.onInterstitialClosed()");

        // App open: completion is reported once the ad is shown.
        AdmobLibrary.showAppOpenAds();
        GameRunner.awaitNative("AdmobLibrary.onAppOpenAdsCompleted()");
        GameRunner.showAndClose(game, AdActivity.class, 0);

        // Banner: added to the ad frame at the bottom, moved to the top on request.
        View banner = GameRunner.showBanner(game);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertTrue(((ViewGroup) banner).getChildAt(0) instanceof AdView);
        AdmobLibrary.setBannerIsTop(true);
        // The position change is applied through the main looper, so the looper is idled before
        // the gravity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdmobLibrary.getBannerIsTop());
        // Only the vertical bits are compared, because the horizontal part is still centred until
        // setHorizontalAlignment below.
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        AdmobLibrary.setHorizontalAlignment(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Alignment 0 gives left, and the top edge chosen earlier is kept, so the gravity holds
        // both bits.
        assertEquals(Gravity.LEFT | Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        AdView bannerAd = (AdView) ((ViewGroup) banner).getChildAt(0);
        AdmobLibrary.onPause();
        assertTrue(bannerAd.isPaused());
        AdmobLibrary.onResume();
        assertTrue(!bannerAd.isPaused());
        AdmobLibrary.setBannerVisible(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
        // Hiding the banner also leaves its AdView paused.
        assertTrue(((AdView) ((ViewGroup) banner).getChildAt(0)).isPaused());
        // Shown again, the new banner keeps the chosen edge and alignment.
        AdmobLibrary.setBannerVisible(true);
        FrameLayout frame = GameRunner.adFrame(game.get());
        // Showing again adds a new view instead of the old one, so the wait is for a single child
        // that is not the earlier banner.
        Await.until(() -> frame.getChildCount() == 1 && frame.getChildAt(0) != banner);
        assertEquals(Gravity.LEFT | Gravity.TOP, ((FrameLayout.LayoutParams) frame.getChildAt(0).getLayoutParams()).gravity);

        // Native: rendered into the layout it is given, its title led by the "Ad" label.
        int before = Adjust.getAdRevenues().size();
        // The GO layout goes in the first of the three layout slots; the other sources' tests use
        // the second and third slots.
        UniformAd nativeAd = GameRunner.renderNative(game.get(), R.layout.adc_native_go_item, 0, 0);
        TextView title = nativeAd.getAdView().findViewById(R.id.adc_tv_title);
        assertTrue(title.getText().toString().endsWith("Test native ad"));
        assertEquals(before + 1, Adjust.getAdRevenues().size());
    }
}

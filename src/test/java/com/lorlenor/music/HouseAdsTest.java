/*
 * Runs the game's ad calls against a config keeping only "BP" sources, so house ads are shown by
 * the SDK's own activities. BPAdActivity shows interstitials, AdGuideActivity shows the app-open
 * ad, and WebViewCommonActivity opens CTA links. All steps run in order on one game. The later
 * video steps check three things: a rendered video creative builds its own player with the
 * creative's URL, a video interstitial uses one player, and the saved playback progress ends at
 * zero.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.ssp.InterstitialAdCallback;
import com.priraro.ssp.Magnet;
import com.priraro.ssp.R;
import com.priraro.ssp.platform.UniformAd;
import com.priraro.ssp.ui.AdcView;
import com.priraro.ssp.ui.vd.BPJZVideoPlayer;
import com.priraro.ssp.ui.vw.AdGuideActivity;
import com.priraro.ssp.ui.vw.BPAdActivity;
import com.priraro.ssp.ui.vw.WebViewCommonActivity;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
    @Test
    public void theGamesAdCallsShowHouseAdsFromPullAd() throws Exception {
        // The native space and the (regular) interstitial space serve the video creative.
        StandInServer.setMediationConfig(GameRunner.configWithNativeSpace("BP", true).replace("bp\\/native", "bp\\/video")
                .replaceFirst("bp\\\\/interstitial", "bp\\\\/video"));
        ActivityController<AppActivity> game = GameRunner.startGame();
        GameRunner.awaitCached("c00390ae78f000");

        // Interstitial: BPAdActivity shows the creative's image, title and CTA.
        AdmobLibrary.doShowFullAd();
        ActivityController<BPAdActivity> ad = GameRunner.openStarted(BPAdActivity.class);
        assertEquals("Play the new piano pack", ((TextView) ad.get().findViewById(R.id.adc_tv_title)).getText().toString());
        TextView cta = ad.get().findViewById(R.id.adc_btn_cta);
        assertEquals("Open", cta.getText().toString());
        // The image must already have a drawable when the activity is set up.
        assertNotNull(((ImageView) ad.get().findViewById(R.id.native_main_image)).getDrawable());

        // The CTA's web action opens the in-app web page on its URL.
        cta.performClick();
        ActivityController<WebViewCommonActivity> web = GameRunner.openStarted(WebViewCommonActivity.class);
        assertEquals("https://www.portal-one.example/promo", web.getIntent().getStringExtra("url_key"));
        web.pause().stop().destroy();

        // The close button is clicked before the activity is torn down; the game is then paused
        // and resumed to come back to the front, and only then is the close callback awaited.
        ad.get().findViewById(R.id.adc_close).performClick();
        ad.pause().stop().destroy();
        game.pause().resume();
        GameRunner.awaitNative("AdmobLibrary.onInterstitialClosed()");

        // Banner: the house banner in the game's ad frame.
        assertEquals("New songs every week", ((TextView) GameRunner.showBanner(game).findViewById(R.id.adc_tv_title)).getText().toString());

        // App open: AdGuideActivity counts down, then closes itself.
        GameRunner.awaitCached("c0058f96942800");
        AdmobLibrary.showAppOpenAds();
        GameRunner.awaitNative("AdmobLibrary.onAppOpenAdsCompleted()");
        ActivityController<AdGuideActivity> open = GameRunner.openStarted(AdGuideActivity.class);
        assertTrue(((AdcView) ((ViewGroup) open.get().findViewById(android.R.id.content)).getChildAt(0).findViewById(R.id.adc_view)) != null);
        // Six seconds of virtual time let the countdown run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(open.get().isFinishing());

        // A video creative prepares its own player with the creative's video and opens no other.
        UniformAd video = GameRunner.renderNative(game.get(), 0, 0, R.layout.adc_guide_bp_item);
        BPJZVideoPlayer player = video.getAdView().getVideoPlayer();
        String videoUrl = "https://source.ssp.example/files/video.mp4";
        assertEquals(videoUrl, player.videoSource.getCurrentUrl());
        // No plain Jzvd exists anywhere in the game's window after rendering.
        assertEquals(0, count(game.get().getWindow().getDecorView(), Jzvd.class));

        // A video interstitial plays in its one player, and its next playback starts from the beginning.
        JZUtils.saveProgress(game.get(), videoUrl, 30000);
        Magnet.startAdCachingProcess("c0038f96951400");
        GameRunner.awaitCached("c0038f96951400");
        Magnet.triggerInterstitialAd("c0038f96951400", true, new InterstitialAdCallback());
        ActivityController<BPAdActivity> videoAd = GameRunner.openStarted(BPAdActivity.class);
        assertEquals(1, count(videoAd.get().getWindow().getDecorView(), BPJZVideoPlayer.class));
        // One BPJZVideoPlayer but zero Jzvd in the same window means the player is not counted as
        // a Jzvd by count.
        assertEquals(0, count(videoAd.get().getWindow().getDecorView(), Jzvd.class));
        videoAd.pause().stop().destroy();
        assertEquals(0, JZUtils.getSavedProgress(game.get(), videoUrl));
    }

    /**
     * Counts the view and every descendant that is an instance of type, subclasses included.
     * Example: a window whose only match sits inside nested layouts returns 1.
     */
    private static int count(View view, Class<?> type) {
        int found = type.isInstance(view) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found += count(((ViewGroup) view).getChildAt(i), type);
        }
        return found;
    }
}

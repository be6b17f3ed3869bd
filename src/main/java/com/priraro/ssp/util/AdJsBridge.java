package com.priraro.ssp.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarinex.base.util.AppCommonUtil;
import com.brarinex.base.util.NetworkUtil;
import com.priraro.ssp.ConfigManager;
import com.priraro.ssp.R;
import com.priraro.ssp.Releasable;
import com.priraro.ssp.bean.AdContent;
import com.priraro.ssp.bean.NativeCommand;
import com.priraro.ssp.platform.UniformAd;
import com.priraro.ssp.platform.adformat.BannerAd;
import com.priraro.ssp.platform.adformat.BoomplayBaseAd;
import com.priraro.ssp.ui.AdWebView;
import com.priraro.ssp.ui.AdcView;
import com.priraro.ssp.ui.WebViewJsUtils;
import com.priraro.ssp.ui.vd.BPJZVideoPlayer;
import com.priraro.ssp.ui.vd.VideoPlayerLauncher;
import com.priraro.ssp.ui.vd.VideoPlayerEvents.VideoSizeChangeListener;
import com.priraro.ssp.ui.vw.BPAdActivity;

import org.json.JSONObject;

/**
 * JS bridge for WebView-based ad rendering, plus helpers for video ad players.
 */
public class AdJsBridge {

    /**
     * Cached after the first non-empty lookup, so later config changes are not picked up.
     */
    private static String baseUrl;

    /**
     * The timestamp is in seconds, so the query string changes once a second. For example,
     * 12345678 ms gives bp_ts=12345.
     */
    private static String buildAdUrl() {
        final long timestamp = System.currentTimeMillis() / 1000;
        return getBaseUrl() + "?bp_noc=1&bp_ts=" + timestamp;
    }

    /**
     * Binds a JS bridge to the given AdWebView, handling the commands it sends
     * (GetSystemInfo, GetLoginUserInfo, GetAdInfo, AdClick, AdStatusChange), and loads the ad page.
     *
     * @param view       the ad container view (shown on AdStatusChange LOADED)
     * @param webView    the AdWebView to bind
     * @param ad         the BoomplayBaseAd instance providing config, slot, material
     * @param adType     the adType code (AdClick is handled for 5)
     */
    public static void setupJsBridge(final Context context, final View view, final AdWebView webView, UniformAd ad, final int adType, final StatusListener listener) {
        // A null WebView gets no bridge and no page, and the listener is never called.
        if (webView == null) {
            return;
        }
        // Only BoomplayBaseAd is handled. For any other UniformAd nothing is bound or loaded, and the
        // listener is never called.
        if(ad instanceof BoomplayBaseAd) {
            final BoomplayBaseAd bpAd = (BoomplayBaseAd) ad;
            webView.setOnNativeListener(new AdWebView.NativeListener() {
                @Override
                public void onNativeEvent(String message) {
                    handleJsCall(context, view, webView, bpAd, adType, message, listener);
                }
            });
            // Loaded only after the native listener is set, so commands sent while the page loads
            // are not lost.
            webView.loadUrl(buildAdUrl());
        }
    }

    /**
     * Fired from AdStatusChange: onLoaded only for status "LOADED", onFailed for any other or
     * missing status.
     */
    public interface StatusListener{
        void onLoaded();
        void onFailed();
    }

    /**
     * Sets up a video ad player with playback and auto-resize.
     *
     * @param context         current context
     * @param player          the BPJZVideoPlayer instance to configure
     * @param ad    the BoomplayBaseAd instance
     */
    public static void setupVideoAd(final Context context, final BPJZVideoPlayer player, final BoomplayBaseAd ad, Releasable listener) {

        // Returns without touching the player when the ad or its material is null.
        AdContent.AdDetail material = ad != null ? ad.getMaterial() : null;
        if (material == null) {
            return;
        }
        // An empty built URL also returns before the player is configured.
        final String videoUrl = DeviceUtils.buildSourceUrl(material.getResourceURL());
        if (player == null || TextUtils.isEmpty(videoUrl)) {
            return;
        }
        // Configure player
        player.setAdPlayer(true);
        player.setAdData(material);
        player.setUniformAd(ad);
        player.setVideoUrl(videoUrl, "");

        // Any ad other than BannerAd is also handed to VideoPlayerLauncher; banners play only in
        // the given player.
        if (!(ad instanceof BannerAd)) {
            VideoPlayerLauncher.launch(context, videoUrl, 0);
        }

        // Auto-resize layout on video size changes
        player.setVideoSizeChangeListener(new VideoSizeChangeListener() {
            @Override
            public void onSizeChanged(int w, int h) {
                // Re-lays out on every reported size change, including repeated sizes.
                player.restartLayout();
            }
        });

        // Exit-fullscreen listener from the Releasable callback
        player.setVideoExitFullScreenListener(listener);

        // Hide thumbnail and start playback on Wi-Fi
        player.setThumbVisibility(View.GONE);
        // Off Wi-Fi the thumbnail is still hidden but playback does not start here.
        if (NetworkUtil.isWifi()) {
            player.startPlayback();
        }
    }

    /**
     * Stops the video player.
     */
    public static void stopVideo(BPJZVideoPlayer player) {
        // The paused flag is set even when the player is not playing. The position is saved only
        // while playing, before stop().
        if (player != null && player.mediaSystem != null) {
            player.setPaused(true);
            if (player.isPlaying()) {
                player.saveCurrentPosition();
                player.stop();
            }
        }
    }

    /**
     * Resumes an ad video on Wi-Fi and syncs the sound icon with the mute state.
     */
    public static void toggleSound(BPJZVideoPlayer player, ImageView imageView) {
        // Does not flip the mute state. It resumes and applies the current muted flag, and only
        // for an ad player with a media player on Wi-Fi.
        if (player == null || player.mediaSystem == null || !player.isAdPlayer() || !NetworkUtil.isWifi()) {
            return;
        }
        player.setPaused(false);
        // Audio and the icon are updated only when the current URL belongs to the video source.
        if (player.videoSource != null
                && player.videoSource.containsUrl(player.videoSource.getCurrentUrl())) {
            player.initAudio();
            if (imageView != null) {
                if (player.muted) {
                    imageView.setImageResource(R.drawable.adc_icon_sound_close);
                    // Outside playback only the icon changes; mute() and unmute() are not called.
                    if (player.isPlaying()) player.mute();
                } else {
                    imageView.setImageResource(R.drawable.adc_icon_sound_open);
                    if (player.isPlaying()) player.unmute();
                }
            }
        }
    }
    /**
     * Volume is always set, 0 for muted and 1 for unmuted on both channels. mute() and unmute()
     * run only when audio is enabled.
     */
    public static void setMuted(BPJZVideoPlayer player, boolean muted) {
        if (player == null) {
            return;
        }
        if (muted) {
            player.setVolume(0, 0);
            if (player.isAudioEnabled()) player.mute();
        } else {
            player.setVolume(1, 1);
            if (player.isAudioEnabled()) player.unmute();
        }
    }

    /**
     * Returns the WebView ad base URL from the config, falling back to a default per environment.
     */
    public static String getBaseUrl() {
        // Config is read only while the cache is empty. The environment fallback is cached too, so
        // a config value that arrives later is not used.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = ConfigManager.getInstance().getH5RenderAdUrl();
        }
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = AppCommonUtil.isTestEnv() ? "https://test.adserver.example/Ad/" : "https://mediation.adserver.example/Ad/";
        }
        return baseUrl;
    }


    /**
     * Any exception from parsing or handling is printed and swallowed; the listener is not told.
     */
    private static void handleJsCall(Context context, View view, AdWebView webView, BoomplayBaseAd ad, int adType, String event, StatusListener listener) {
        try {
            NativeCommand command = NativeCommand.parse(event);
            if (command == null) return;

            String ncmd = command.getNcmd();
            if ("GetSystemInfo".equals(ncmd)) {
                WebViewJsUtils.sendDeviceInfo(webView, command);
            } else if ("GetLoginUserInfo".equals(ncmd)) {
                WebViewJsUtils.notifyLoginState(webView, command);
            } else if ("GetAdInfo".equals(ncmd)) {
                WebViewJsUtils.notifyAdData(webView, ad, command);
            } else if ("AdClick".equals(ncmd) && adType == 5) {
                ViewGroup parent = (ViewGroup) webView.getParent();
                if(parent.getContext() instanceof BPAdActivity) {
                    BPAdActivity activity = (BPAdActivity) parent.getContext();
                    activity.setAdcVisible(false);
                }else{
                    // Walks up at most 5 ancestors looking for an AdcView. If none is found, the
                    // click has no effect.
                    int parentNum = 0;
                    while (parent != null && parentNum < 5) {
                        if(parent instanceof AdcView) {
                            AdcView adcView = (AdcView) parent;
                            adcView.performAdClick(false);
                            break;
                        }
                        parent = (ViewGroup) parent.getParent();
                        parentNum++;
                    }
                }

            } else if ("AdStatusChange".equals(ncmd)) {
                // Handle AdWebView status changes
                JSONObject nparams = command.getNparams();
                // optString returns "" for a missing key, so a missing status counts as a failure.
                String status = nparams.optString("status");
                if ("LOADED".equals(status)) {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    if(listener != null) {
                        listener.onLoaded();
                    }
                } else {
                    if(listener != null){
                        listener.onFailed();
                    }
                }
            } else if ("AdImpress".equals(ncmd)) {
                // AdImpress needs no action here
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}

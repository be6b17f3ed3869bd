/*
 * A video ad player that can go full screen, draws close, sound and play/pause buttons over the
 * video there, and reports playback milestones. Progress from the base player reaches onProgress,
 * which caches position and duration and passes them to trackProgress. That method reports each
 * milestone once, guarded by eventFlags, and onPlaybackComplete clears the flags so a replay
 * reports again. Overlay layout is deferred: scheduleLayoutOverlays sets seekPending and posts
 * layoutOverlays, and onClick ignores taps until it has run. clearAdState drops the ad references
 * that the setters install.
 */
package com.priraro.ssp.ui.vd;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brarinex.base.AppThread;
import com.priraro.ssp.R;
import com.priraro.ssp.Releasable;
import com.priraro.ssp.bean.ActionInfo;
import com.priraro.ssp.bean.AdContent;
import com.priraro.ssp.platform.UniformAd;
import com.priraro.ssp.platform.adformat.BoomplayBaseAd;
import com.priraro.ssp.track.AdEventTracker;
import com.priraro.ssp.ui.webview.ActionLauncher;
import com.priraro.ssp.util.DeviceUtils;

import cn.jzvd.JZUtils;

/*
 * The full screen video ad support ViewGroup
 */

public class BPJZVideoPlayer extends BaseVideoPlayer {

    /**
     * Holds the call-to-action string that handleAdClick parses; while null, ad clicks do nothing.
     */
    private AdContent.AdDetail adData;
    /**
     * Passed to every tracking call; handleAdClick sets its rendered flag after a handled click,
     * and reportProgressEvent reads that flag as its clicked condition.
     */
    private BoomplayBaseAd uniformAd;
    /**
     * Run by hideControls, and only after full screen was actually exited.
     */
    public Releasable exitFullScreenListener;
    public VoiceListener voiceListener;
    /**
     * Both in milliseconds, set by onProgress; durationTime only takes positive values, so it
     * keeps the last known duration.
     */
    private long currentPosition, durationTime;
    /**
     * When true, a tap on the video outside full screen opens the ad instead of entering full
     * screen.
     */
    private boolean openAdSpace;
    /**
     * True from scheduleLayoutOverlays until layoutOverlays runs; onClick returns early while it
     * is set.
     */
    private boolean seekPending = false;

    public BPJZVideoPlayer(Context context) {
        super(context);
    }

    public BPJZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keyed by tracking event type; a type that was never set reads as false.
     */
    private final SparseBooleanArray eventFlags = new SparseBooleanArray();

    public ImageView fullScreenCloseView;
    public ImageView soundView;
    public ImageView playPauseView;


    public boolean isEventFlagged(int eventType) {
        return eventFlags.get(eventType, false);
    }

    /**
     * Parses the call-to-action text into an ActionInfo and launches it against the Activity in
     * contextRef. Any exception while parsing or launching is printed and counts as not handled.
     * The click is only recorded when the launcher reports that it handled the action.
     */
    private void handleAdClick() {
        if (adData == null) {
            return;
        }
        String actionStr = adData.getCtaButtonText();
        if (TextUtils.isEmpty(actionStr)) {
            return;
        }
        boolean handled = false;
        try {
            ActionInfo action = ActionInfo.parse(actionStr);
            if (null != contextRef) {
                handled = ActionLauncher.handleAction((Activity) contextRef.get(), action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handled) {
            if (uniformAd != null) {
                // Record the click event
                AdEventTracker.trackUserClick(uniformAd.getRenderConfig(), uniformAd.getAdSlot(), uniformAd);
                uniformAd.setRendered(true);
                // The ad was just marked rendered, so reportProgressEvent's clicked condition
                // holds and event 10 fires now unless already flagged; for example, a click at
                // 5000 ms of a 60000 ms video reports 5.0 and 60.0.
                reportProgressEvent(10, getCurrentPosition() / 1000.0f, getDurationTime() / 1000.0f);
            }
        }
    }

    /**
     * Reads the texture view's position and size in its parent and places the three buttons
     * relative to that box, so the buttons follow the video rather than the screen edges.
     */
    private void layoutOverlays() {
        int left = (int) textureView.getX();
        int top = (int) textureView.getY();
        int width = textureView.getWidth();
        int height = textureView.getHeight();
        layoutCloseButton(left, top, width, height);
        layoutPlayButton(left, top, width, height);
        layoutSoundButton(left, top, width, height);
        // The layout methods set default images, for example the muted sound icon, so the icons
        // are refreshed afterwards to match the real mute and play state.
        refreshIcons();
        // Cleared last, so taps stay blocked until all overlays are in place.
        seekPending = false;
    }

    /**
     * Creates the close button once, lazily, and reuses it on later layouts; without a context
     * reference nothing is drawn.
     */
    private void layoutCloseButton(int left, int top, int width, int height) {
        if (fullScreenCloseView == null) {
            if (contextRef != null) {
                fullScreenCloseView = new ImageView(contextRef.get());
            }
        }
        if (fullScreenCloseView == null) {
            return;
        }
        fullScreenCloseView.setVisibility(View.INVISIBLE);
        fullScreenCloseView.setImageResource(R.drawable.adc_icon_fs_self_close);
        // Sizes are given in dp and converted with the main context: a 20 dp square with a 6 dp
        // margin.
        final int size = DeviceUtils.dpToPx(AppThread.getMainContext(), 20.0F);
        final int margin = DeviceUtils.dpToPx(AppThread.getMainContext(), 6.0F);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.topMargin = top + margin;
        lp.bottomMargin = 0;
        lp.setMarginStart(size - margin);
        lp.setMarginEnd(margin);
        if (containerView != null) {
            // Removed before it is added, because addView fails for a view that already has a
            // parent, and layouts can repeat.
            containerView.removeView(fullScreenCloseView);
            containerView.addView(fullScreenCloseView, lp);
            fullScreenCloseView.setVisibility(View.VISIBLE);
        }
        fullScreenCloseView.setOnClickListener(v -> onCloseClick(v));
    }

    private void onCloseClick(View v) {
        hideControls();
    }

    /**
     * Puts the sound button at the bottom right of the video. At density 2, a video at top 0 with
     * height 1000 px gives size 40 px and an extMargin of 12 px, so topMargin = 0 + 1000 - 40 - 12
     * = 948.
     */
    private void layoutSoundButton(int left, int top, int width, int height) {
        if (soundView == null) {
            if (contextRef != null) {
                soundView = new ImageView(contextRef.get());
            }
        }
        if (soundView == null) {
            return;
        }
        soundView.setVisibility(View.INVISIBLE);
        soundView.setImageResource(R.drawable.adc_icon_sound_close);
        final int size = DeviceUtils.dpToPx(AppThread.getMainContext(), 20.0F);
        final int margin = DeviceUtils.dpToPx(AppThread.getMainContext(), 14.0F);
        final int extMargin = DeviceUtils.dpToPx(AppThread.getMainContext(), 6.0F);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.topMargin = top + height - size - extMargin;
        lp.bottomMargin = 0;
        lp.setMarginStart(width - size - margin);
        lp.setMarginEnd(margin);
        if (containerView != null) {
            containerView.removeView(soundView);
            containerView.addView(soundView, lp);
            soundView.setVisibility(View.VISIBLE);
        }
        soundView.setOnClickListener(v -> onSoundClick(v));
    }

    /**
     * Ignored unless this view plays an ad. It toggles on the muted flag: unmuting sets full
     * volume and tells the listener false, muting sets zero volume and tells it true. Audio focus
     * is only requested or abandoned while the video is playing.
     */
    private void onSoundClick(View v) {
        if (!adPlayer) {
            return;
        }
        if (muted) {
            soundView.setImageResource(R.drawable.adc_icon_sound_open);
            setRenderVolume(1.0f, 1.0f);
            if (voiceListener != null) {
                voiceListener.onVoiceChanged(false);
            }
            if (isPlaying()) {
                requestAudioFocus();
            }
        } else {
            soundView.setImageResource(R.drawable.adc_icon_sound_close);
            setRenderVolume(0.0f, 0.0f);
            if (voiceListener != null) {
                voiceListener.onVoiceChanged(true);
            }
            if (isPlaying()) {
                abandonAudioFocus();
            }
        }
    }

    /**
     * Places a 25 dp play/pause button at the bottom left, 14 dp in from the start, with its image
     * chosen from the current state.
     */
    private void layoutPlayButton(int left, int top, int width, int height) {
        if (playPauseView == null) {
            if (contextRef != null) {
                playPauseView = new ImageView(contextRef.get());
            }
        }
        playPauseView.setVisibility(View.INVISIBLE);
        // state 3: playing
        if (state == 3) {
            playPauseView.setImageResource(R.drawable.adc_icon_fs_self_pause);
        } else {
            playPauseView.setImageResource(R.drawable.adc_icon_fs_self_start);
        }
        final int size = DeviceUtils.dpToPx(AppThread.getMainContext(), 25.0F);
        final int margin = DeviceUtils.dpToPx(AppThread.getMainContext(), 14.0F);
        final int extMargin = DeviceUtils.dpToPx(AppThread.getMainContext(), 6.0F);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.topMargin = top + height - size - extMargin;
        lp.bottomMargin = 0;
        lp.setMarginStart(margin);
        lp.setMarginEnd(0);
        if (containerView != null) {
            containerView.removeView(playPauseView);
            containerView.addView(playPauseView, lp);
            playPauseView.setVisibility(View.VISIBLE);
        }
        playPauseView.setOnClickListener(v -> onPlayClick(v));
    }

    // state 3: playing, 5: paused, 6: completed
    private void onPlayClick(View v) {
        // Pause and resume go through mediaSystem and then through onPaused and onPlaying, which
        // also clear or set the keep-screen-on flag. Any state other than 3, 5 and 6 is ignored.
        if (state == 3) {
            mediaSystem.pause();
            onPaused();
            abandonAudioFocus();
            playPauseView.setImageResource(R.drawable.adc_icon_fs_self_start);
        } else if (state == 5) {
            mediaSystem.start();
            onPlaying();
            playPauseView.setImageResource(R.drawable.adc_icon_fs_self_pause);
            requestAudioFocus();
        } else if (state == 6) {
            // startVideo reschedules the overlays, so a replay after completion lays them out
            // again.
            startVideo();
        }
    }

    @Override
    public void startVideo() {
        // Each start schedules the overlays again; scheduleLayoutOverlays does nothing outside
        // full screen.
        super.startVideo();
        scheduleLayoutOverlays();
    }

    public void clearAdState() {
        // Also clears the media system's saved texture, so the next onSurfaceTextureAvailable
        // prepares a fresh player instead of reattaching the old texture.
        setOutlineProvider(null);
        adData = null;
        uniformAd = null;
        voiceListener = null;
        exitFullScreenListener = null;
        setVideoSizeChangeListener(null);
        if (mediaSystem != null) {
            mediaSystem.SAVED_SURFACE = null;
        }
    }

    // screen 1: fullscreen
    public void scheduleLayoutOverlays() {
        // Acts only in full screen and once a texture view exists. layoutOverlays reads the view's
        // bounds 500 ms later, and seekPending blocks taps until then.
        if (screen == 1) {
            if (textureView != null) {
                seekPending = true;
                textureView.postDelayed(() -> layoutOverlays(), 500L);
            }
        }
    }

    /**
     * Returns false, and changes nothing, unless the view is in full screen and exitFullscreen
     * succeeds. Otherwise it hides the overlays with GONE, shows the start button when not
     * playing, runs the exit listener and returns true.
     */
    public boolean hideControls() {
        if (screen != 1) {
            return false;
        }
        if (contextRef == null || !exitFullscreen(contextRef.get())) {
            return false;
        }
        if (fullScreenCloseView != null) {
            fullScreenCloseView.setVisibility(View.GONE);
        }
        if (soundView != null) {
            soundView.setVisibility(View.GONE);
        }
        if (playPauseView != null) {
            playPauseView.setVisibility(View.GONE);
        }
        if (!isPlaying()) {
            startButton.setVisibility(VISIBLE);
        }
        if (exitFullScreenListener != null) {
            exitFullScreenListener.execute();
        }
        return true;
    }

    public void refreshIcons() {
        // Does nothing outside full screen; states other than 3 and 5 leave the play icon as it
        // is.
        if (screen == 1) {
            if (muted) {
                if (soundView != null) {
                    soundView.setImageResource(R.drawable.adc_icon_sound_close);
                }
            } else {
                if (soundView != null) {
                    soundView.setImageResource(R.drawable.adc_icon_sound_open);
                }
            }
            if (state == 3) {
                if (playPauseView == null) return;
                playPauseView.setImageResource(R.drawable.adc_icon_fs_self_pause);
            } else if (state == 5) {
                if (playPauseView == null) return;
                playPauseView.setImageResource(R.drawable.adc_icon_fs_self_start);
            }
        }
    }

    public void saveCurrentPosition() {
        // Uses the position cached by onProgress, not a fresh query, and saves it under the
        // current URL.
        long currentPosition = getCurrentPosition();
        if (videoSource != null) {
            JZUtils.saveProgress(getContext(), videoSource.getCurrentUrl(), currentPosition);
        }
    }

    public void restartLayout() {
        scheduleLayoutOverlays();
    }

    @Override
    public void onPaused() {
        super.onPaused();
        // The screen-on flag is set while playing and cleared on pause and on stop, so the display
        // may sleep when video is not running.
        JZUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPlaying() {
        super.onPlaying();
        JZUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        refreshIcons();
    }

    @Override
    public void onPlaybackStopped() {
        super.onPlaybackStopped();
        JZUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRenderingStart() {
        super.onRenderingStart();
        refreshIcons();
    }


    /**
     * Converts milliseconds to seconds and reports each threshold once. Non-ad players and
     * non-positive durations report nothing. Example: with a duration of 20000 and a position of
     * 5000, 5.0 / 20.0 = 0.25, so event 11 fires at 5.0 s; events 8 and 9 were already sent once
     * the position passed 0 and 2 s.
     */
    private void trackProgress(int what, long position, long duration) {
        if (!adPlayer) {
            return;
        }
        float currentPosition = position / 1000.f;
        float duration1 = duration / 1000.f;
        if (duration1 <= 0) {
            return;
        }
        if (position > 0 && !isEventFlagged(8)) {
            setEventFlag(8, true);
            // Events 8 and 9 report the fixed times 0 and 2 seconds, not the actual position.
            AdEventTracker.trackVideoEvent(8, uniformAd, 0.0f, duration1, muted);
        }
        if (currentPosition >= 2.f && !isEventFlagged(9)) {
            setEventFlag(9, true);
            AdEventTracker.trackVideoEvent(9, uniformAd, 2.0f, duration1, muted);
        }

        final double playedPercentage = currentPosition / duration1;

        if (playedPercentage >= 0.25 && !isEventFlagged(11)) {
            setEventFlag(11, true);
            AdEventTracker.trackVideoEvent(11, uniformAd, currentPosition, duration1, muted);
        }

        if (playedPercentage >= 0.5 && !isEventFlagged(12)) {
            setEventFlag(12, true);
            AdEventTracker.trackVideoEvent(12, uniformAd, currentPosition, duration1, muted);
        }

        if (playedPercentage >= 0.75 && !isEventFlagged(13)) {
            setEventFlag(13, true);
            AdEventTracker.trackVideoEvent(13, uniformAd, currentPosition, duration1, muted);
        }

        // Offered on every tick; reportProgressEvent decides whether event 10 is due yet.
        reportProgressEvent(10, currentPosition, duration1);

    }

    /**
     * Only type 10 is ever reported here; other types return without doing anything. Being
     * synchronized, the flag check and the flag set happen as one step.
     */
    public synchronized void reportProgressEvent(int eventType, float currentPosition, float duration) {
        if (isEventFlagged(eventType)) {
            return;
        }
        if (eventType == 10) {
            if (duration <= 0) {
                return;
            }

            final float skipTime = 30.0f;
            // A video shorter than 30 s must reach its full length, and a longer one must reach 30
            // s. A 20 s video at 19.9 s does not qualify; a 45 s video at 30.0 s does.
            boolean playedLongEnough = (duration < skipTime) ? (currentPosition >= duration) : (currentPosition >= skipTime);
            boolean clicked = ((uniformAd != null) && uniformAd.isRendered());

            if (!playedLongEnough && !clicked) {
                return;
            }
            setEventFlag(eventType, true);
            AdEventTracker.trackVideoEvent(eventType, uniformAd, currentPosition, duration, muted);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while overlay layout is pending.
        if (seekPending) {
            return;
        }
        final int vid = v.getId();
        if (vid == R.id.surface_container) {
            hashCode();
            // A tap on the surface of a finished video is consumed here and never reaches
            // super.onClick.
            if (state == 6) {
                return;
            }
            if (screen == 1) {
                handleAdClick();
                hideControls();
            } else if (openAdSpace) {
                handleAdClick();
            } else {
                enterFullscreen();
                scheduleLayoutOverlays();
            }
        } else if (vid == R.id.thumb && screen == 1 && state == 6) {
            handleAdClick();
            hideControls();
            return;
        }
        super.onClick(v);
    }

    @Override
    public void onProgress(int type, long currentPositionMillis, long durationMillis) {
        // The position is always cached, but the duration only when positive, so a zero from a
        // player that is not prepared cannot wipe it. trackProgress still gets the raw value and
        // returns early on zero.
        currentPosition = currentPositionMillis;
        if (durationMillis > 0) {
            durationTime = durationMillis;
        }
        trackProgress(type, currentPositionMillis, durationMillis);
    }

    public void setAdData(AdContent.AdDetail adData) {
        this.adData = adData;
    }

    public void setOpenAdSpace(boolean openAdSpace) {
        this.openAdSpace = openAdSpace;
    }

    public void setAdPlayer(boolean adPlayer) {
        this.adPlayer = adPlayer;
    }

    public void setVolumePauseValue(boolean onPaused) {
        if (mediaSystem != null) {
            // JZMediaSystem.onPrepared reads this flag and pauses instead of starting once the
            // player is prepared.
            mediaSystem.isOnPaused = onPaused;
        }
    }

    public void setEventFlag(int eventType, boolean flagValue) {
        eventFlags.put(eventType, flagValue);
    }

    public void setUniformAd(BoomplayBaseAd uniformAd) {
        this.uniformAd = uniformAd;
    }

    public void setVideoExitFullScreenListener(Releasable exitFullScreenListener) {
        this.exitFullScreenListener = exitFullScreenListener;
    }

    public void setVoiceListener(VoiceListener listener) {
        voiceListener = listener;
    }

    public interface VoiceListener {
        void onVoiceChanged(boolean voiceClose);
    }


    public void setThumbVisibility(int visibility) {
        // Does nothing until an ad is set; otherwise it shows the ad's image as the thumbnail.
        if (uniformAd == null) {
            return;
        }
        thumbView.setImageDrawable(uniformAd.getImage());
        thumbView.setVisibility(visibility);
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public long getDurationTime() {
        return durationTime;
    }

    public UniformAd getUniformAd() {
        return uniformAd;
    }

    @Override
    public void onPlaybackComplete() {
        // Event 14 reports the full duration as both position and duration, and only when a
        // duration is known.
        super.onPlaybackComplete();
        float time = durationTime / 1000.f;
        if (time > 0) {
            AdEventTracker.trackVideoEvent(14, uniformAd, time, time, muted);
        }

        // Clearing the flags and the rendered flag lets a replay report every milestone, and the
        // click-based event 10, again.
        eventFlags.clear();
        if (uniformAd != null) {
            uniformAd.setRendered(false);
        }
        if (screen == 1) {
            // An iconId of 0 means the state has no matching icon, so the button is left
            // unchanged.
            int iconId = 0;
            if (state == 3) {
                iconId = R.drawable.adc_icon_fs_self_pause;
            } else if (state == 5 || state == 6) {
                iconId = R.drawable.adc_icon_fs_self_start;
            }
            if (playPauseView != null && iconId != 0) {
                playPauseView.setImageResource(iconId);
            }
        }
    }
}

/*
 * Maps the ad code's player calls onto PlayerView. Starting delegates to startVideo, and stopping
 * pauses the engine and moves the view to the paused state. The sound calls set the render volume,
 * which also updates muted, and take or give back audio focus. Calls that need the media engine
 * skip it while none exists.
 */
package com.priraro.ssp.ui.vd;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The controls the ad code drives: start, stop, pause flag and sound.
 */
public class BaseVideoPlayer extends PlayerView {
    public BaseVideoPlayer(Context context) {
        super(context);
    }

    public BaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startPlayback() {
        startVideo();
    }

    /** Pauses playback where it is. */
    public void stop() {
        // This acts only in the playing state (3). In any other state the player is left as it is.
        if (mediaSystem != null && isPlaying()) {
            mediaSystem.pause();
            onPaused();
        }
    }

    public void setPaused(boolean paused) {
        if (mediaSystem != null) {
            mediaSystem.isOnPaused = paused;
        }
    }

    public boolean isAdPlayer() {
        return adPlayer;
    }

    /** Whether a media engine exists to take the sound settings. */
    public boolean isAudioEnabled() {
        return mediaSystem != null;
    }

    /** Applies the current mute setting to the media engine. */
    public void initAudio() {
        // muted is kept by setRenderVolume, so this reapplies the last mute setting, e.g. to a
        // freshly built engine.
        setVolume(muted ? 0 : 1, muted ? 0 : 1);
    }

    public void setVolume(float left, float right) {
        setRenderVolume(left, right);
    }

    public void mute() {
        setRenderVolume(0, 0);
        abandonAudioFocus();
    }

    public void unmute() {
        setRenderVolume(1, 1);
        requestAudioFocus();
    }
}

/*
 * A FrameLayout stacking three children built in code: a surface container, a thumbnail and a
 * centered start button. startVideo creates a JZMediaSystem bound to this view and adds a fresh
 * texture view whose surface listener is that engine. The engine then reports back through the
 * on-methods, which change state and show or hide the start button. While playing, a main-thread
 * task reports progress every 300 ms. Full screen moves this same view into the activity's decor
 * view and back, remembering its old parent, index and params.
 */
package com.priraro.ssp.ui.vd;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.priraro.ssp.R;

import java.lang.ref.WeakReference;

import cn.jzvd.JZTextureView;
import cn.jzvd.JZUtils;

/**
 * The view side of the ad video player: a surface container with JiaoZi's texture view, a
 * thumbnail and a start button, the playback state the media engine reports, and the switch to
 * and from full screen. States: 0 normal, 1 preparing, 3 playing, 5 paused, 6 complete, 7 error.
 * Screens: 0 in its layout, 1 full screen.
 */
public class PlayerView extends FrameLayout implements View.OnClickListener {
    private static final long PROGRESS_INTERVAL_MS = 300;

    public int state = 0;
    public int screen = 0;
    public JZTextureView textureView;
    public ViewGroup containerView;
    public ImageView thumbView;
    public ImageView startButton;
    public JZMediaSystem mediaSystem;
    public VideoSource videoSource;
    /**
     * muted is set by setRenderVolume and is true only when both channels were last set to 0.
     */
    public boolean muted;
    public boolean adPlayer;
    protected WeakReference<Context> contextRef;
    private VideoPlayerEvents.VideoSizeChangeListener videoSizeChangeListener;
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    /**
     * enterFullscreen captures these three and exitFullscreen uses them to restore the view. They
     * are not cleared afterwards.
     */
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself only while playing with an engine, and any other state ends
            // the loop. Every state change removes the task first, so at most one copy is queued.
            if (state == 3 && mediaSystem != null) {
                onProgress(0, mediaSystem.getCurrentPosition(), mediaSystem.getDuration());
                progressHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contextRef = new WeakReference<>(context);
        containerView = new FrameLayout(context);
        containerView.setId(R.id.surface_container);
        containerView.setOnClickListener(this);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. The container and thumbnail fill the player,
        // and the start button sits centered on top because later children draw above earlier
        // ones.
        addView(containerView, new LayoutParams(-1, -1));
        thumbView = new ImageView(context);
        thumbView.setId(R.id.thumb);
        thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thumbView.setOnClickListener(this);
        addView(thumbView, new LayoutParams(-1, -1));
        startButton = new ImageView(context);
        startButton.setImageResource(R.drawable.adc_icon_fs_self_start);
        startButton.setOnClickListener(this);
        addView(startButton, new LayoutParams(-2, -2, android.view.Gravity.CENTER));
    }

    public void setVideoUrl(String url, String title) {
        // This only records the source and resets state to 0. A running engine keeps playing the
        // old source until startVideo or releasePlayer.
        videoSource = new VideoSource(url, title);
        state = 0;
    }

    /** Builds the media engine and the texture view; the engine prepares once the surface exists. */
    public void startVideo() {
        // Without a source nothing happens, and state stays as it was.
        if (videoSource == null) {
            return;
        }
        // Any previous engine and texture view are torn down first, so repeated calls never leave
        // two engines. The new texture view goes in at index 0, beneath anything else in the
        // container.
        releasePlayer();
        mediaSystem = new JZMediaSystem(this);
        textureView = new JZTextureView(getContext());
        textureView.setSurfaceTextureListener(mediaSystem);
        containerView.addView(textureView, 0, new LayoutParams(-1, -1, android.view.Gravity.CENTER));
        startButton.setVisibility(View.GONE);
        // The state stays 1 until the engine calls onPlaying or onRenderingStart.
        state = 1;
    }

    public void releasePlayer() {
        progressHandler.removeCallbacks(progressTask);
        if (mediaSystem != null) {
            mediaSystem.release();
            mediaSystem = null;
            // SAVED_SURFACE is static, so clearing it affects every player, not just this one.
            JZMediaSystem.SAVED_SURFACE = null;
        }
        if (textureView != null) {
            containerView.removeView(textureView);
            textureView = null;
        }
        // The player always ends in state 0, even when nothing was allocated.
        state = 0;
    }

    public boolean isPlaying() {
        return state == 3;
    }

    public boolean isFullScreen() {
        return screen == 1;
    }

    public void setRenderVolume(float left, float right) {
        // muted follows the requested volume, e.g. (0, 0.5) leaves it false. It is stored even
        // without an engine, so initAudio can apply it later.
        muted = left == 0 && right == 0;
        if (mediaSystem != null) {
            mediaSystem.setVolume(left, right);
        }
    }

    public void requestAudioFocus() {
        // With a null listener, focus changes from other apps are not reported to this player. A
        // transient gain asks other audio to pause or duck briefly.
        audioManager().requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public void abandonAudioFocus() {
        audioManager().abandonAudioFocus(null);
    }

    private AudioManager audioManager() {
        // The application context is used, so the audio service lookup is not tied to an activity.
        return (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setVideoSizeChangeListener(VideoPlayerEvents.VideoSizeChangeListener listener) {
        this.videoSizeChangeListener = listener;
    }

    /** Moves the player over the whole activity window. */
    public void enterFullscreen() {
        // The view's context must lead to an activity. The decor view is the window's root, so the
        // player covers the whole window.
        ViewGroup decor = (ViewGroup) JZUtils.scanForActivity(getContext()).getWindow().getDecorView();
        normalParent = (ViewGroup) getParent();
        // A player without a parent still goes full screen, but then has no layout to return to.
        if (normalParent != null) {
            normalIndex = normalParent.indexOfChild(this);
            normalParams = getLayoutParams();
            normalParent.removeView(this);
        }
        // This must not run while already full screen, because the view then has a parent and
        // addView throws.
        decor.addView(this, new LayoutParams(-1, -1));
        screen = 1;
    }

    /** Puts a full-screen player back into its layout; false when it was not full screen. */
    public boolean exitFullscreen(Context context) {
        if (screen != 1) {
            return false;
        }
        ((ViewGroup) getParent()).removeView(this);
        if (normalParent != null) {
            // The saved index is reused as it is, so the view lands at that position even if the
            // old parent's children changed in the meantime.
            normalParent.addView(this, normalIndex, normalParams);
        }
        screen = 0;
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == startButton || v == thumbView) {
            // A tap resumes a paused engine in place. In normal, complete or error state it starts
            // over through startVideo, and while preparing or playing it is ignored.
            if (state == 5 && mediaSystem != null) {
                mediaSystem.start();
                onPlaying();
            } else if (state != 3 && state != 1) {
                startVideo();
            }
        }
    }

    // Reports from the media engine.

    public void onRenderingStart() {
        onPlaying();
    }

    public void onPlaying() {
        state = 3;
        thumbView.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        // Removing the task before posting keeps a single progress loop when onPlaying is called
        // again, e.g. by onRenderingStart.
        progressHandler.removeCallbacks(progressTask);
        progressHandler.post(progressTask);
    }

    public void onPaused() {
        state = 5;
        progressHandler.removeCallbacks(progressTask);
        startButton.setVisibility(View.VISIBLE);
    }

    public void onPlaybackStopped() {
        state = 0;
        progressHandler.removeCallbacks(progressTask);
        startButton.setVisibility(View.VISIBLE);
    }

    public void onPlaybackComplete() {
        state = 6;
        progressHandler.removeCallbacks(progressTask);
        startButton.setVisibility(View.VISIBLE);
    }

    /**
     * Buffering, buffer progress, seek and info reports are accepted but change nothing.
     */
    public void onBufferingStart() {
    }

    public void setBufferProgress(int percent) {
    }

    public void onSeekComplete() {
    }

    public void onInfo(int what, int extra) {
    }

    public void onError(int what, int extra) {
        // In the error state the start button shows again, and a tap then restarts playback from
        // scratch through startVideo.
        state = 7;
        progressHandler.removeCallbacks(progressTask);
        startButton.setVisibility(View.VISIBLE);
    }

    public void onVideoSizeChanged(int width, int height) {
        // The texture view gets the new size only when it exists, but the listener is told either
        // way.
        if (textureView != null) {
            textureView.setVideoSize(width, height);
        }
        if (videoSizeChangeListener != null) {
            videoSizeChangeListener.onSizeChanged(width, height);
        }
    }

    /** Called while playing with the position and duration in milliseconds. */
    public void onProgress(int type, long currentPositionMillis, long durationMillis) {
    }
}

/*
 * Plays media through android.media.MediaPlayer on a dedicated handler thread and forwards player
 * callbacks to the owning view on the main thread. prepare releases any earlier player, starts a
 * new HandlerThread and posts prepareInternal, which builds the player from jzvd's video source
 * and attaches SAVED_SURFACE. start, pause, seekTo and setVolume are posted to that same thread,
 * and are dropped if prepare has never run. Listener callbacks are reposted through uiHandler to
 * the notify helpers, which call into jzvd. The first available SurfaceTexture triggers prepare;
 * later ones are swapped for the saved texture, so playback keeps its surface.
 */
package com.priraro.ssp.ui.vd;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import java.lang.reflect.Method;
import java.util.Map;

public class JZMediaSystem extends MediaSystemBase implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Bound to the main looper; release removes everything still pending on it, so stale
     * notifications from an old player are dropped.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on the handler thread and set to null by release; the getters return 0 or false
     * while it is null.
     */
    public MediaPlayer mediaPlayer;

    public JZMediaSystem(PlayerView jzvd) {
        super(jzvd);
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0L;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0L;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer == null ? false : mediaPlayer.isPlaying();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        uiHandler.post(() -> notifyBufferProgress(percent));
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        uiHandler.post(() -> notifyCompletion());
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        uiHandler.post(() -> notifyError(what, extra));
        // Returning true marks the error as handled, so MediaPlayer does not follow it with an
        // onCompletion call.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            // only while preparing (states 1 and 2)
            if (jzvd.state == 1 || jzvd.state == 2) {
                uiHandler.post(() -> notifyVideoStart());
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            uiHandler.post(() -> notifyBufferingStart());
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            uiHandler.post(() -> notifyBufferingEnd());
        } else {
            uiHandler.post(() -> notifyInfo(what, extra));
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // With isOnPaused set, the prepared player is held paused rather than started.
        if (isOnPaused) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        uiHandler.post(() -> notifySeekComplete());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Only the first texture triggers prepare; a later one is swapped for the saved texture,
        // so the player keeps rendering into the same surface.
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surfaceTexture;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false keeps the TextureView from releasing the texture, so SAVED_SURFACE stays
        // usable for a later reattach.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        uiHandler.post(() -> notifyVideoSizeChanged(width, height));
    }

    @Override
    public void pause() {
        if (mMediaHandler == null) {
            return;
        }
        // Posted to the single media looper, so it runs in order with prepare, start, seek and
        // volume tasks.
        mMediaHandler.post(() -> pauseInternal());
    }

    @Override
    public void prepare() {
        // Release comes first, so the old player and its thread are retired before the new ones
        // start; each prepare creates its own thread.
        release();
        HandlerThread mediaHandlerThread = new HandlerThread("JZVD");
        mediaHandlerThread.start();
        mMediaHandler = new Handler(mediaHandlerThread.getLooper());
        mMediaHandler.post(() -> prepareInternal());
    }

    @Override
    public void release() {
        if (mMediaHandler != null) {
            try {
                // the current player is released on its own thread; a player made by a later
                // prepare is not touched
                final MediaPlayer player = mediaPlayer;
                mediaPlayer = null;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (player != null) {
                            try {
                                player.setSurface(null);
                                player.stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                player.reset();
                                player.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
                mMediaHandler.getLooper().quitSafely();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        uiHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public void seekTo(long time) {
        if (mMediaHandler == null) {
            return;
        }
        mMediaHandler.post(() -> seekInternal(time));
    }

    @Override
    public void setSurface(Surface surface) {
        // Called directly on the caller's thread, not posted to the media thread.
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mMediaHandler == null) {
            return;
        }
        mMediaHandler.post(() -> setVolumeInternal(leftVolume, rightVolume));
    }

    @Override
    public void start() {
        if (mMediaHandler == null) {
            return;
        }
        mMediaHandler.post(() -> startInternal());
    }

    private void pauseInternal() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    private void prepareInternal() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(jzvd.videoSource.looping);
            // Muting is applied before the source is set, so a muted ad never plays sound at the
            // start.
            if (jzvd.muted) {
                mediaPlayer.setVolume(0f, 0f);
            }
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);

            Class<MediaPlayer> mediaPlayerClass = MediaPlayer.class;
            // setDataSource(String, Map) is looked up by reflection so that the source's headers
            // go with the URL request.
            Method method = mediaPlayerClass.getDeclaredMethod("setDataSource", String.class, Map.class);
            String path = jzvd.videoSource.getCurrentUrl().toString();
            method.invoke(mediaPlayer, path, jzvd.videoSource.headers);
            // Preparation is asynchronous; onPrepared then starts or holds the player.
            mediaPlayer.prepareAsync();
            mediaPlayer.setSurface(new Surface(SAVED_SURFACE));
        } catch (Exception e) {
            e.printStackTrace();
            uiHandler.post(() -> notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        }
    }

    private void startInternal() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private void seekInternal(long time) {
        try {
            if (mediaPlayer != null) {
                // From API 26, SEEK_CLOSEST seeks to the frame nearest the requested time; older
                // versions take an int of milliseconds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mediaPlayer.seekTo(time, MediaPlayer.SEEK_CLOSEST);
                } else {
                    mediaPlayer.seekTo((int) time);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setVolumeInternal(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    private void notifyBufferProgress(int percent) {
        jzvd.setBufferProgress(percent);
    }

    private void notifyCompletion() {
        jzvd.onPlaybackComplete();
    }

    private void notifyError(int what, int extra) {
        jzvd.onError(what, extra);
    }

    private void notifyInfo(int what, int extra) {
        jzvd.onInfo(what, extra);
    }

    private void notifyBufferingStart() {
        jzvd.onBufferingStart();
    }

    private void notifyBufferingEnd() {
        // The end of buffering is reported as onPlaying, which in BPJZVideoPlayer sets the
        // screen-on flag again and refreshes the icons.
        jzvd.onPlaying();
    }

    private void notifyVideoStart() {
        jzvd.onRenderingStart();
    }

    private void notifyVideoSizeChanged(int videoWidth, int videoHeight) {
        jzvd.onVideoSizeChanged(videoWidth, videoHeight);
    }

    private void notifySeekComplete() {
        jzvd.onSeekComplete();
    }
}

/*
 * Holds the listener that is told a video's new width and height.
 */
package com.priraro.ssp.ui.vd;

/**
 * Callbacks of the ad video player.
 */
public interface VideoPlayerEvents {
    interface VideoSizeChangeListener {
        void onSizeChanged(int width, int height);
    }
}

/*
 * Turns on JiaoZi's saved progress and stores a start position for a video URL, so the ad's own
 * player starts there.
 */
package com.priraro.ssp.ui.vd;

import android.content.Context;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

/**
 * Sets where a video's next playback starts, in milliseconds, through JiaoZi's saved progress.
 * It opens no player: the ad's own player plays the video.
 */
public class VideoPlayerLauncher {
    public static void launch(Context context, String url, long positionMillis) {
        // The flag is static, so it stays on for every JiaoZi player in the process.
        Jzvd.SAVE_PROGRESS = true;
        JZUtils.saveProgress(context, url, positionMillis);
    }
}

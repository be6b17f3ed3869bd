package com.priraro.ssp.ui.vd;

import android.content.Context;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * Opens a video in JiaoZi's full-screen player, from the given position in milliseconds.
 */
public class VideoPlayerLauncher {
    public static void launch(Context context, String url, long positionMillis) {
        if (JZUtils.scanForActivity(context) == null) {
            return;
        }
        JZUtils.saveProgress(context, url, positionMillis);
        Jzvd.SAVE_PROGRESS = true;
        Jzvd.startFullscreenDirectly(context, JzvdStd.class, url, "");
    }
}

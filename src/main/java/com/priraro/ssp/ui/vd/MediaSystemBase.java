/*
 * The JiaoZi constructor receives null, and the player is kept in jzvd instead. isOnPaused is the
 * flag that BaseVideoPlayer.setPaused writes.
 */
package com.priraro.ssp.ui.vd;

import cn.jzvd.JZMediaInterface;

/**
 * The media engine under a PlayerView: JiaoZi's media interface (the shared surface, the media
 * handler thread, the texture listener), bound to the project's player.
 */
public abstract class MediaSystemBase extends JZMediaInterface {
    /** The player this engine reports to (JiaoZi keeps the same object as its Jzvd). */
    public PlayerView jzvd;
    /** While true, a prepared video stays paused instead of starting. */
    public boolean isOnPaused;

    public MediaSystemBase(PlayerView player) {
        super(null);
        this.jzvd = player;
    }

    /** The ad player always plays at normal speed. */
    @Override
    public void setSpeed(float speed) {
    }
}

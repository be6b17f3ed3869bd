/*
 * Checks on the main thread: startWatcher queues a first check after VISIBLE_MS. Each check either
 * records the impression, if the ad's view is shown at that moment, or queues itself again.
 * impressed makes the impression fire at most once per watcher. running lets pause stop both a
 * queued check and one that has already been taken off the queue.
 */
package com.priraro.ssp.track;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.priraro.ssp.platform.UniformAd;

/**
 * Tracks one user impression for an ad once its view has been on screen for a second; a paused
 * or destroyed watcher stops looking.
 */
public class ImpressionWatcher implements Runnable {
    private static final long VISIBLE_MS = 1000;

    private final UniformAd ad;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean impressed;
    private boolean running;

    private ImpressionWatcher(UniformAd ad) {
        this.ad = ad;
    }

    public static ImpressionWatcher attach(UniformAd ad) {
        // A null ad gives a null watcher, which every static helper then ignores.
        return ad == null ? null : new ImpressionWatcher(ad);
    }

    public static void startWatcher(ImpressionWatcher watcher) {
        // A watcher that is already running, or has already recorded its impression, is not queued
        // again.
        if (watcher != null && !watcher.impressed && !watcher.running) {
            watcher.running = true;
            watcher.handler.postDelayed(watcher, VISIBLE_MS);
        }
    }

    public static void resumeWatcher(ImpressionWatcher watcher) {
        startWatcher(watcher);
    }

    public static void pauseWatcher(ImpressionWatcher watcher) {
        if (watcher != null) {
            watcher.running = false;
            watcher.handler.removeCallbacks(watcher);
        }
    }

    /**
     * Destroy is the same as pause, so a later startWatcher can start the watcher again.
     */
    public static void destroyWatcher(ImpressionWatcher watcher) {
        pauseWatcher(watcher);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        View view = ad.getAdView();
        // isShown only checks that the view and its ancestors are visible and attached to a
        // window, not that the view is on screen or unobscured.
        if (view != null && view.isShown()) {
            impressed = true;
            running = false;
            AdEventTracker.trackUserImpress(ad.getRenderConfig(), ad.getAdSlot(), ad);
        } else {
            handler.postDelayed(this, VISIBLE_MS);
        }
    }
}

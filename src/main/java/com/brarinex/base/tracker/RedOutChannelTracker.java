/*
 * Uses the same storage and flush loop as the red channel, on its own thread and table, and
 * differs only in the upload path.
 */
package com.brarinex.base.tracker;

import com.brarinex.base.request.BPDataCallback;
import com.brarinex.base.request.RequestSender;

/**
 * The out table of the normal channel, uploaded through RequestSender.sendOut.
 */
public class RedOutChannelTracker extends RedChannelTracker {
    public static RedOutChannelTracker getInstance() {
        return Holder.instance;
    }

    private RedOutChannelTracker() {
        super("RedChannelOut", "evl_red_out");
    }

    @Override
    protected void send(String payload, BPDataCallback callback) {
        // Only the path differs; the parameters and the payload encoding are the same as in send.
        RequestSender.sendOut(payload, callback);
    }

    private static class Holder {
        private static final RedOutChannelTracker instance = new RedOutChannelTracker();
    }
}

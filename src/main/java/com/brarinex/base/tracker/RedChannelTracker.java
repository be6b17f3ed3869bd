/*
 * Runs all work for one channel on its own HandlerThread, so inserts, flushes and the startup
 * cleanup never overlap for that table. Each enqueued event is stored, and when the network is up
 * every pending row goes out in one gzipped batch. Success deletes the batch; failure resets its
 * post state so a later flush retries it. Subclasses change only the table, the thread and the
 * upload path.
 */
package com.brarinex.base.tracker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.brarinex.base.model.Event;
import com.brarinex.base.net.ex.util.DataUtil;
import com.brarinex.base.request.BPDataCallback;
import com.brarinex.base.request.RequestSender;
import com.brarinex.base.util.DeviceInfoUtil;
import com.brarinex.base.util.NetworkUtil;

import java.util.List;

import org.json.JSONArray;

/**
 * The normal (red) channel: one HandlerThread stores each event in its table and flushes the
 * pending rows, in the full JSON layout, through RequestSender.send.
 */
public class RedChannelTracker {
    private final Handler handler;
    private final String table;

    public static RedChannelTracker getInstance() {
        return Holder.instance;
    }

    /**
     * Protected so that RedOutChannelTracker can reuse the loop with its own thread and table.
     */
    protected RedChannelTracker(String threadName, String table) {
        this.table = table;
        HandlerThread handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    saveAndFlush((Event) msg.obj);
                } else if (msg.what == 0) {
                    EventDao.trimEvents(RedChannelTracker.this.table);
                    EventDao.resetPostingEvents(RedChannelTracker.this.table);
                }
            }
        };
        // Queued first, so the startup cleanup of the table runs before any event message.
        handler.sendEmptyMessage(0);
    }

    protected void send(String payload, BPDataCallback callback) {
        RequestSender.send(payload, callback);
    }

    private void flushPending() {
        final List<Event> events = EventDao.queryPendingEvents(table);
        if (events.size() == 0) {
            return;
        }
        // Rows are inserted with postState 0 by the column default; this marks the batch as 1
        // while the upload runs.
        EventDao.updatePostState(table, events, 1);
        JSONArray json = new JSONArray();
        for (Event event : events) {
            json.put(event.toJsonFull());
        }
        // The payload is the JSON array text passed first through DataUtil and then through
        // gzipEncode.
        send(DeviceInfoUtil.gzipEncode(DataUtil.transform(json.toString())), new BPDataCallback() {
            @Override
            public void onDataSuccess(String data) {
                EventDao.deleteEvents(table, events);
            }

            @Override
            public void onDataError(int code, String message) {
                EventDao.updatePostState(table, events, 0);
            }

            @Override
            public void onNetError(Throwable throwable) {
                EventDao.updatePostState(table, events, 0);
            }
        });
    }

    private void saveAndFlush(Event event) {
        // A result below 0 counts as a failed insert; that, or no network, skips the flush, and
        // the stored rows wait for a later flush.
        if (EventDao.insertEvent(table, event) > -1 && NetworkUtil.isNetworkAvailable()) {
            flushPending();
        }
    }

    public void enqueue(Event event) {
        // A null event is dropped before it reaches the worker thread.
        if (event == null) {
            return;
        }
        handler.obtainMessage(1, event).sendToTarget();
    }

    private static class Holder {
        /**
         * Created on the first getInstance call through the holder class, so the thread starts
         * lazily and only once.
         */
        private static final RedChannelTracker instance = new RedChannelTracker("RedChannel", "evl_events");
    }
}

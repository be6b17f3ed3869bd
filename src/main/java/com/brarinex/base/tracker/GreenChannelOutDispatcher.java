/*
 * Gives the evl_green_out table its own background looper thread, working like the play-table
 * dispatcher. A startup message trims the table and returns in-flight rows to pending, and each
 * enqueued event is inserted and then, when the network is up, flushed in batches of at most 50.
 * Each batch is serialized with toJsonFull, transformed, gzip-encoded and sent through
 * RequestSender.sendOut; it is deleted on success or made pending again on any error.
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

public class GreenChannelOutDispatcher {


    private final OutSendHandler handler;
    private final Looper looper;

    public static GreenChannelOutDispatcher getInstance() {
        return GreenChannelOutHolder.instance;
    }

    private GreenChannelOutDispatcher() {
        HandlerThread handlerThread = new HandlerThread("GreenChannelOut");
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new OutSendHandler(looper);
        // Queued ahead of every event message, so trimming and the reset of stuck rows happen
        // before the first insert.
        handler.sendEmptyMessage(0);
    }


    private final class OutSendHandler extends Handler {

        public OutSendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Runs on the looper thread, so an insert and the flush that follows it never
                    // overlap with another message of this dispatcher.
                    saveAndFlush((Event) msg.obj);
                    break;
                }
                case 0: {
                    EventDao.trimEvents("evl_green_out");
                    EventDao.resetPostingEvents("evl_green_out");
                    break;
                }
            }
        }
    }

    /**
     * 构建上报payload，使用 toJsonFull
     */
    private String buildPayload(List<Event> events) {
        JSONArray json = new JSONArray();
        for (Event event : events) {
            // Every event uses the full serialization here, whatever SdkConfig.serverType is.
            json.put(event.toJsonFull());
        }
        return DataUtil.transform(json.toString());
    }

    /**
     * 查询数据库中待上报事件并执行网络请求
     */
    private void flushPending() {
        final List<Event> events = EventDao.queryPendingEvents("evl_green_out");
        if (events.size() == 0) {
            return;
        }
        // Rows at 1 are skipped by queryPendingEvents, so overlapping flushes do not resend this
        // batch.
        EventDao.updatePostState("evl_green_out", events, 1);
        String payload = buildPayload(events);
        RequestSender.sendOut(DeviceInfoUtil.gzipEncode(payload), new BPDataCallback() {
            @Override
            public void onDataSuccess(String data) {
                // Deletion matches the ids read back by the query, so only the rows actually sent
                // are removed.
                EventDao.deleteEvents("evl_green_out", events);
            }

            @Override public void onDataError(int errorCode, String message) {
                EventDao.updatePostState("evl_green_out", events, 0);
            }

            @Override public void onNetError(Throwable throwable) {
                // A network failure returns the batch to pending for retry, the same as a data
                // error.
                EventDao.updatePostState("evl_green_out", events, 0);
            }
        });
    }

    /**
     * 事件入库成功且网络可用时上报待发送事件
     *
     * @param event targetEvent
     */
    private void saveAndFlush(Event event) {
        // The flush runs only after a successful insert, so even a small batch includes the event
        // just stored.
        if (EventDao.insertEvent("evl_green_out", event) > -1) {
            if (!NetworkUtil.isNetworkAvailable()) {
                return;
            }
            flushPending();
        }
    }

    public void enqueue(Event event) {
        if (event == null) {
            return;
        }

        Message msg = handler.obtainMessage();
        msg.obj = event;
        msg.what = 1;
        handler.sendMessage(msg);
    }


    private static class GreenChannelOutHolder {
        private static final GreenChannelOutDispatcher instance = new GreenChannelOutDispatcher();
    }
}

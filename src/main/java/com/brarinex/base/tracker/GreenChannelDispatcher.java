/*
 * Runs one background looper thread that stores events in the evl_events_play table and uploads
 * the pending ones. On creation it posts message 0, which trims the table and resets in-flight
 * rows before any event message is handled. enqueue posts message 1; each such message inserts the
 * event and, when the network is available, sends up to 50 pending rows. A sent batch is marked 1
 * first, then deleted on success or set back to 0 on any error.
 */
package com.brarinex.base.tracker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.brarinex.base.SdkConfig;
import com.brarinex.base.model.Event;
import com.brarinex.base.net.ex.util.DataUtil;
import com.brarinex.base.request.BPDataCallback;
import com.brarinex.base.request.RequestSender;
import com.brarinex.base.util.DeviceInfoUtil;
import com.brarinex.base.util.NetworkUtil;

import java.util.List;

import org.json.JSONArray;

public class GreenChannelDispatcher {


    private final SendHandler handler;
    private final Looper looper;

    public static GreenChannelDispatcher getInstance() {
        return GreenChannelHolder.instance;
    }

    private GreenChannelDispatcher() {
        HandlerThread handlerThread = new HandlerThread("GreenChannel");
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new SendHandler(looper);
        // This message is queued before any enqueue can run, so cleanup finishes before the first
        // event is stored.
        handler.sendEmptyMessage(0);
    }


    private final class SendHandler extends Handler {

        public SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Messages are handled one at a time on the looper thread, so this
                    // dispatcher's inserts and flushes are serialized.
                    saveAndFlush((Event) msg.obj);
                    break;
                }
                case 0: {
                    EventDao.trimEvents("evl_events_play");
                    EventDao.resetPostingEvents("evl_events_play");
                    break;
                }
            }
        }
    }

    /**
     * 构建上报payload，按 serverType 选择 simple 或 compact 格式
     */
    private String buildPayload(List<Event> events) {
        JSONArray json = new JSONArray();
        for (Event event : events) {
            // serverType 0 serializes each event with toJsonSimple and any other value with
            // toJsonCompact; the array text then passes through DataUtil.transform and is
            // gzip-encoded before sending.
            json.put(SdkConfig.serverType == 0 ? event.toJsonSimple() : event.toJsonCompact());
        }
        return DataUtil.transform(json.toString());
    }

    /**
     * 查询数据库中待上报事件并执行网络请求
     */
    private void flushPending() {
        final List<Event> events = EventDao.queryPendingEvents("evl_events_play");
        if (events.size() == 0) {
            return;
        }
        // Marking the batch 1 keeps a later flush from picking up the same rows while this request
        // is still pending.
        EventDao.updatePostState("evl_events_play", events, 1);
        String payload = buildPayload(events);
        RequestSender.send(DeviceInfoUtil.gzipEncode(payload), new BPDataCallback() {
            @Override
            public void onDataSuccess(String data) {
                EventDao.deleteEvents("evl_events_play", events);
            }

            @Override public void onDataError(int errorCode, String message) {
                // Data and network errors both return the batch to pending, so it is retried on a
                // later flush.
                EventDao.updatePostState("evl_events_play", events, 0);
            }

            @Override public void onNetError(Throwable throwable) {
                EventDao.updatePostState("evl_events_play", events, 0);
            }
        });
    }

    /**
     * 事件入库成功且网络可用时上报待发送事件
     *
     * @param event targetEvent
     */
    private void saveAndFlush(Event event) {
        // A failed insert returns -1 and skips the flush; without a network the event stays in the
        // table until a later flush.
        if (EventDao.insertEvent("evl_events_play", event) > -1) {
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


    private static class GreenChannelHolder {
        private static final GreenChannelDispatcher instance = new GreenChannelDispatcher();
    }


}

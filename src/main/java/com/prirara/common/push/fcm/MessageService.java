/*
 * Receives Firebase Cloud Messaging callbacks. A data payload becomes a NotificationInfo and goes
 * to the listener registered on PushDispatcher. A new registration token is stored in a static
 * field, written to a local file by a background task, and passed to PushTokenManager. Messages
 * with an empty data map are dropped, and any failure while parsing or dispatching is printed and
 * swallowed, so the callback itself does not throw.
 */
package com.prirara.common.push.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.prirara.common.push.NotificationInfo;

import java.util.Map;

import app.push.NewTokenFile;
import app.push.PushTokenManager;

import pushdispatch.PushDispatcher;

import threading.ThreadHelper;

/**
 * 接收远程消息处理
 */
public class MessageService extends FirebaseMessagingService {

    private final static String TAG = MessageService.class.getSimpleName();

    /**
     * Static and mutable. It holds the empty string until onNewToken first runs in this process,
     * and each later token overwrites it.
     */
    public static String mToken = ""; // fcm token

    @Override
    public void onDeletedMessages() {
        // 设备上待接收的某些消息未送达，此回调可以忽略
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();

        Log.d(TAG, "onMessageReceived " + data);

        // A message without data entries produces no NotificationInfo and reaches no listener.
        if (!data.isEmpty()) {
            try {
                NotificationInfo info = NotificationInfo.fromMap(data);
                // The listener is read twice. When none is registered, the parsed info is
                // discarded.
                if (PushDispatcher.getInstance().getListener() != null)
                    PushDispatcher.getInstance().getListener().onMessage(info);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        MessageService.mToken = token;
        Log.e("MessageService", "onNewToken " + token);

        // 令牌创建或更新之后，保存在本地
        ThreadHelper.runAsync(() -> {
            NewTokenFile.createNewTokenFile(MessageService.this);
        });

        PushTokenManager.getInstance().updateUninstallToken(getApplication(), token);

    }

}

/*
 * Stand-in for Firebase Cloud Messaging, whose tokens and messages come only from Google's push
 * servers, which no machine here reaches. The stand-in hands out this install's token itself and
 * delivers what it is started with: an intent with a "token" extra is a new token, any other
 * intent a message whose data are the intent's string extras.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (extras.containsKey("token")) {
            // A delivered token becomes this install's token, the one getToken() returns.
            FirebaseMessaging.getInstance().setToken(extras.getString("token"));
            onNewToken(extras.getString("token"));
        } else {
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) data.put(key, (String) value);
            }
            onMessageReceived(new RemoteMessage(data));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    /**
     * This stub never calls it; the library calls it when the server has deleted messages still
     * waiting for this device.
     */
    public void onDeletedMessages() {
    }

    public void onNewToken(String token) {
    }
}

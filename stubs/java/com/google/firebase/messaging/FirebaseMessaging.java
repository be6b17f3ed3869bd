/*
 * Stand-in for Firebase Cloud Messaging, whose tokens and messages come only from Google's push
 * servers, which no machine here reaches. The stand-in hands out this install's token itself and
 * delivers what it is started with: an intent with a "token" extra is a new token, any other
 * intent a message whose data are the intent's string extras.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

import util.AppInfo;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** This install's token: the last one delivered, else one made once and kept. */
    public Task<String> getToken() {
        String token = prefs().getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            setToken(token);
        }
        // The task is already complete when returned, whereas the library's may complete only
        // later, after its servers answer.
        return Tasks.forResult(token);
    }

    /** Makes the given token this install's token. */
    void setToken(String token) {
        prefs().edit().putString("token", token).apply();
    }

    private static SharedPreferences prefs() {
        return AppInfo.getContext().getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
    }
}

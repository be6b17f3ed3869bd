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

    /** This install's token, made once and kept. */
    public Task<String> getToken() {
        SharedPreferences prefs = AppInfo.getContext().getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }
}

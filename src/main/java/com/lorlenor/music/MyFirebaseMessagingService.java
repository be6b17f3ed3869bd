/*
 * Extends a push library's FCM service: each refreshed token is logged and saved to preferences,
 * and each message's data is logged after the parent has handled it.
 */
package com.lorlenor.music;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.RemoteMessage;
import com.prirara.common.push.fcm.MessageService;

public class MyFirebaseMessagingService extends MessageService {
    private static final String TAG = "Hello FirebaseMessage";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        PianoMusicLog.d(TAG, "Refreshed token: " + token);
        SharedPreferences sharePreferences = getApplication().getSharedPreferences("FirebaseToken", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharePreferences.edit();
        // Stored under key FirebaseToken in a private preferences file of the same name. Each new
        // token overwrites the previous one, and apply writes to disk asynchronously.
        editor.putString("FirebaseToken", token);
        editor.apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        PianoMusicLog.d(TAG, "onMessageReceived!!" + remoteMessage.getData());
    }
}

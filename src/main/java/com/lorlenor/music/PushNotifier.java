/*
 * Built once, it keeps the application context and registers its channel up front, because from
 * Android 8 a notification posted to an unregistered channel is not shown. Each onMessage call
 * then builds one notification from the message's title and body. The notification is tied to a
 * shared tap intent and dismisses itself when tapped.
 */
package com.lorlenor.music;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.prirara.common.push.NotificationInfo;

import pushdispatch.PushDispatcher;
import piano.music.pop.tiles.game.beat.boom.R;

/**
 * Posts each push message as a notification on the game's own channel; a tap opens the game
 * through StartUpActivity.
 */
public class PushNotifier implements PushDispatcher.Listener {
    private static final String CHANNEL_ID = "game_push";

    private final Context context;

    public PushNotifier(Context context) {
        // Only the application context is kept, so the listener does not hold on to whatever
        // activity or service created it.
        this.context = context.getApplicationContext();
        // Channels exist only from API 26. Creating a channel whose id already exists only updates
        // its name, so several notifiers still leave a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    @Override
    public void onMessage(NotificationInfo info) {
        Intent open = new Intent(context, StartUpActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // that is refreshed each time. FLAG_IMMUTABLE is required when targeting Android 12.
        PendingIntent tap = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The id is the current time in milliseconds cut to an int, so messages normally get
        // distinct ids and stack. Two messages in the same millisecond share an id, and the later
        // one replaces the earlier.
        NotificationManagerCompat.from(context).notify((int) System.currentTimeMillis(),
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_push_small)
                        .setContentTitle(info.title)
                        .setContentText(info.body)
                        .setContentIntent(tap)
                        .setAutoCancel(true)
                        .build());
    }
}

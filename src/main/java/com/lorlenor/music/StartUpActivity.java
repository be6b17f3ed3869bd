/*
 * Launch screen that forwards to the game's AppActivity and records how the app was started. The
 * first creation in a process waits before forwarding and counts as a cold start. Later creations
 * forward at once as hot starts, because the static flags last as long as the process. When the
 * launch intent carries an action, a USER_ACT event with the start type and the action is tracked
 * before AppActivity starts, and this activity then finishes without a transition animation.
 */
package com.lorlenor.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brarinex.base.MagBase;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.cpp.AppActivity;

import piano.music.pop.tiles.game.beat.boom.R;

public class StartUpActivity extends Activity {
    /**
     * Static, so it outlives this activity instance and resets only when the process restarts.
     */
    private static boolean mIsStartUpGame = false;
    private static boolean mIsColdStartUp = true;

    private void nextActivity() {
        // A null action skips the tracker event; AppActivity is still started.
        String intent_action = getIntent().getAction();
        if (intent_action != null) {
            HashMap<String, Object> event_parameters = new HashMap<>();
            event_parameters.put("act_type", mIsColdStartUp ? "cold_start" : "hot_start");
            event_parameters.put("act_source", intent_action);
            MagBase.trackerEvent("USER_ACT", null, null, event_parameters,true);
            PianoMusicLog.e("Hello StartUpActivity", "TrackerEvent = " + event_parameters.toString());
        }

        startActivity(new Intent(StartUpActivity.this, AppActivity.class));
        // Called right after startActivity, so it replaces the default transition for this switch.
        StartUpActivity.this.overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
        StartUpActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!mIsStartUpGame) {
            mIsStartUpGame = true;
            mIsColdStartUp = true;
            // 600 ms delay on the first creation only. The TimerTask ends its Timer and hands
            // nextActivity to the UI thread, unless the user left the screen meanwhile.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                                               @Override
                                               public void run() {
                                                   timer.cancel();
                                                   runOnUiThread(() -> {
                                                       if (!isFinishing()) {
                                                           nextActivity();
                                                       }
                                                   });
                                               }
                                           },
                    600
            );
        } else {
            // Any creation after the first in the same process reports hot_start and forwards
            // without a delay.
            mIsColdStartUp = false;
            nextActivity();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}

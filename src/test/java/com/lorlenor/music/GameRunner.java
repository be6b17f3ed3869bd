package com.lorlenor.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.brarinex.base.AppThread;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;
import testsupport.Await;

/**
 * The host's part for the game tests: starts the stand-in server and AppActivity as Android
 * would, and opens each activity the program starts.
 */
public final class GameRunner {
    private GameRunner() {
    }

    public static ActivityController<AppActivity> startGame() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandInServer.start();
        startManifestProviders();
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** Android creates the manifest's content providers at start; Robolectric waits for a first use. */
    public static void startManifestProviders() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                "piano.music.pop.tiles.game.beat.boom.lifecycle-process");
    }

    /** Creates and resumes the next activity the program started, once it has started one. */
    public static <T extends Activity> ActivityController<T> openStarted(Class<T> type) throws Exception {
        Application app = (Application) AppThread.getMainContext();
        Intent[] started = new Intent[1];
        Await.until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(type.getName())) started[0] = next;
            return started[0] != null;
        });
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    public static void awaitNative(String call) throws Exception {
        Await.until(() -> Cocos2dxActivity.getNativeCalls().contains(call));
    }
}

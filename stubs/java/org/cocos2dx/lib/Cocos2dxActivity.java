/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here). It loads the
 * game's native library named by the activity's "android.app.lib_name" meta-data, as the engine
 * does, runs runOnGLThread tasks in order on one GL thread, and shows a plain view where the game
 * would draw. The native stand-in (stubs/native) reports each call it receives to
 * onNativeCall, which keeps it for getNativeCalls.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(r -> new Thread(r, "GLThread"));
    private static final List<String> nativeCalls = new ArrayList<>();
    private static boolean libraryLoaded;

    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadNativeLibrary();
        mFrameLayout = new FrameLayout(this);
        View gameView = new View(this);
        gameView.setBackgroundColor(Color.rgb(0x30, 0x1b, 0x3f));
        mFrameLayout.addView(gameView, new FrameLayout.LayoutParams(-1, -1));
        setContentView(mFrameLayout);
    }

    private void loadNativeLibrary() {
        if (libraryLoaded) {
            return;
        }
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            System.loadLibrary(info.metaData.getString("android.app.lib_name"));
            libraryLoaded = true;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public void runOnGLThread(Runnable runnable) {
        // The task runs on a static executor thread that outlives each activity and needs no GL
        // surface; the engine instead queues it to its GL surface view's render thread.
        GL_THREAD.execute(runnable);
    }

    /** Called by the native stand-in with each call it received, as "Class.method(args)". */
    public static void onNativeCall(String call) {
        synchronized (nativeCalls) {
            nativeCalls.add(call);
        }
    }

    public static List<String> getNativeCalls() {
        synchronized (nativeCalls) {
            return new ArrayList<>(nativeCalls);
        }
    }
}

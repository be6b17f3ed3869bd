/*
 * Executor singleton that runs each Runnable on the Android main thread by posting it to a Handler
 * bound to the main Looper.
 */
package app.mainthread;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public enum MainThreadExecutor implements Executor {

    INSTANCE;

    @SuppressLint("ThreadPoolCreation")
    private static final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        // post queues the command and returns at once, even when called on the main thread.
        handler.post(command);
    }
}

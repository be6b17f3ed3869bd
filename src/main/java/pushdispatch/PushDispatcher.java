/*
 * Keeps one app-wide push listener in a singleton, and the code that delivers a message reads it
 * through getListener.
 */
package pushdispatch;

import com.prirara.common.push.NotificationInfo;

/**
 * Hands each push message to the listener the app registers.
 */
public class PushDispatcher {
    public interface Listener {
        void onMessage(NotificationInfo info);
    }

    private static final PushDispatcher INSTANCE = new PushDispatcher();
    /**
     * This is volatile so that a listener set on one thread is seen by the delivering thread. It
     * is null until set, and each set replaces the previous listener.
     */
    private volatile Listener listener;

    public static PushDispatcher getInstance() {
        return INSTANCE;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}

/*
 * Queues jobs on one shared background thread, so they never overlap and run in the order they
 * were submitted.
 */
package threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs small jobs off the calling thread, one after another.
 */
public class ThreadHelper {
    /**
     * If a job throws, the executor starts a new thread for later jobs, so one failure does not
     * stop the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> new Thread(r, "ThreadHelper"));

    public static void runAsync(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}

package com.nq.mdm.policy;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs tasks on a shared background handler thread, started on first use.
*/
public final class WorkerThread {

    private static boolean started = false;

    private static HandlerThread thread;

    private static volatile Handler handler;

    /**
     * Execute a task
     * @param task runnable task
     */
    public static void execute(Runnable task) {
        enqueue(task);
    }

    /**
     * Synchronized so only the first caller creates and starts the thread. Every later task goes
     * to the same looper and runs in posting order.
     */
    private static synchronized void enqueue(Runnable task) {
        if (!started) {
            started = true;
            thread = new HandlerThread("operator_thread");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        // A zero delay queues the task behind those already posted.
        handler.postDelayed(task, 0L);
    }

}

/*
 * A one-shot thread that sleeps for the given milliseconds and then sends what=0, so the follow-up
 * runs on the handler's own thread.
 */
package com.nq.mdm.activity.push;

import android.os.Handler;

/**
 * Waits, then sends an empty message 0 to the handler.
 */
public final class DelayThread extends Thread {
    private final long delay;
    private final Handler handler;

    public DelayThread(long delay, Handler handler) {
        this.delay = delay;
        this.handler = handler;
    }

    /** The delay in milliseconds for a wait of the given milliseconds (never negative). */
    public static long delayFor(long millis) {
        return millis < 0 ? 0 : millis;
    }

    @Override
    public void run() {
        try {
            // Thread.sleep throws IllegalArgumentException on a negative delay, so callers pass
            // the value through delayFor, e.g. -500 becomes 0.
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            // send at once
        }
        handler.sendEmptyMessage(0);
    }
}

/*
 * Runnable that carries the unregister status, possibly null, from the worker thread to the task's
 * handler and delivers it to onUnregisterResult.
 */
package com.nq.mdm.activity;

final class UnregisterResultRunnable implements Runnable {

    final UnregisterThread thread;
    private final Integer result;

    UnregisterResultRunnable(final UnregisterThread thread,
            final Integer result) {
        this.thread = thread;
        this.result = result;
    }

    @Override
    public final void run() {
        thread.task.onUnregisterResult(result);
    }
}

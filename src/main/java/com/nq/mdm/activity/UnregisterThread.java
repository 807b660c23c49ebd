/*
 * Worker thread that performs the blocking unregister request and posts the status, possibly null,
 * back through the task's handler.
 */
package com.nq.mdm.activity;

final class UnregisterThread extends Thread {

    final UnregisterTask task;

    UnregisterThread(final UnregisterTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void run() {
        final Integer unregisterStatus = task.requestUnregister();
        task.handler.post(new UnregisterResultRunnable(this, unregisterStatus));
    }
}

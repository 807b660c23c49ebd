/*
 * Runnable that shows the unregister progress dialog when the task's handler runs it.
 */
package com.nq.mdm.activity;

final class ShowProgressRunnable implements Runnable {

    final UnregisterTask task;

    ShowProgressRunnable(final UnregisterTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.showProgress();
    }
}

/*
 * Runnable that, when run, calls MainTabActivity.createShortcut on the held activity; the code
 * that posts it decides when it runs.
 */
package com.nq.mdm.activity;

/**
 * Runs 2 s after the first start when offline: asks the launcher for the shortcut.
 */
final class DelayedCheckRunnable implements Runnable
{
    final MainTabActivity activity;

    DelayedCheckRunnable(final MainTabActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        MainTabActivity.createShortcut(this.activity);
    }
}

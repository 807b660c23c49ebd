/*
 * Rebuilds the store pages from the offline panel's retry control.
 */
package com.nq.mam.activity;

import android.view.View;

/**
 * Retry of the offline panel: builds the pages if the network is up now.
 */
final class RetryListener implements View.OnClickListener {
    final MAMMainActivity activity;

    RetryListener(MAMMainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Any network check is done inside setupPages; this listener does none of its own.
        this.activity.setupPages();
    }
}

/*
 * Lets the user try a failed detail load again.
 */
package com.nq.mam.activity;

import android.view.View;

/**
 * Retry on the detail screen: shows the loading view again and starts a new load.
 */
final class RetryClickListener implements View.OnClickListener {
    final AppDetailActivity activity;

    RetryClickListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Swapping the loading and retry views before the load starts hides the retry control, so
        // it cannot be pressed again while this load runs.
        this.activity.loadingLayout.setVisibility(View.VISIBLE);
        this.activity.retryLayout.setVisibility(View.GONE);
        this.activity.loadDetail();
    }
}

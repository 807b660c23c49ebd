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
        // Visibility 0 is VISIBLE and 8 is GONE.
        this.activity.loadingLayout.setVisibility(0);
        this.activity.retryLayout.setVisibility(8);
        this.activity.loadDetail();
    }
}

/*
 * Sends a click on the detail screen's back area to onBackPressed, so the back key and this area
 * run the same code.
 */
package com.nq.mam.activity;

import android.view.View;

/**
 * The back area of the detail screen; like the back key, it cancels a pending load first.
 */
final class BackClickListener implements View.OnClickListener {
    final AppDetailActivity activity;

    BackClickListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}

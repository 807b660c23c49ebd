/*
 * Sends a click on the store screens' search button to the activity's onSearchRequested.
 */
package com.nq.mam.activity;

import android.view.View;

/**
 * The search button of the store screens: opens the system search box, whose suggestions come
 * from MAMProvider.
 */
final class OpenSearchClickListener implements View.OnClickListener {
    final CommonActivity activity;

    OpenSearchClickListener(CommonActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // The boolean result is ignored; if search cannot start, the click does nothing more.
        this.activity.onSearchRequested();
    }
}

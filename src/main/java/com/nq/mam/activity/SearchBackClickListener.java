/*
 * Closes the search result screen when its back control is clicked, returning to the screen below
 * it.
 */
package com.nq.mam.activity;

import android.view.View;

final class SearchBackClickListener implements View.OnClickListener {
    final AppSearchResultActivity activity;

    SearchBackClickListener(AppSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.finish();
    }
}

/*
 * Runs a new search from the result screen's own input field.
 */
package com.nq.mam.activity;

import android.text.TextUtils;
import android.view.View;

/**
 * The search button of the result screen: searches again with the word in the search field. An
 * empty field does nothing.
 */
final class SearchClickListener implements View.OnClickListener {
    final AppSearchResultActivity activity;

    SearchClickListener(AppSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Trimming makes a field of only spaces count as empty.
        String keyWord = this.activity.searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        ((SearchQuery) this.activity.resultList.query).keyWord = keyWord;
        this.activity.resultList.loadData();
    }
}

/*
 * Passes the search word from SearchClickListener to ResultListCallback through the controller's
 * query.
 */
package com.nq.mam.activity;

/**
 * The query of the search result list: the keyword sent as SearchWord with request 1003.
 */
final class SearchQuery {
    final AppSearchResultActivity activity;
    String keyWord;

    SearchQuery(AppSearchResultActivity activity) {
        this.activity = activity;
    }
}

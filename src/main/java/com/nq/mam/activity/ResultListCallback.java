/*
 * Supplies the search result pages; the controller chooses startIdx and calls back for each page.
 */
package com.nq.mam.activity;

import com.nq.mam.view.ListController;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.Group;

/**
 * Source of the search result list: one page of request 1003 for the query's keyword per call.
 */
final class ResultListCallback implements ListController.Callback {
    final AppSearchResultActivity activity;

    ResultListCallback(AppSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override // com.nq.mam.view.ListController.Callback
    public final Group load(ListController controller, int startIdx) {
        RequestData data = new RequestData();
        // The controller's query must be a SearchQuery, or this cast throws; its keyword is set by
        // SearchClickListener before loadData.
        data.values.put("SearchWord", ((SearchQuery) controller.query).keyWord);
        data.values.put("StartIdx", startIdx);
        // Every call asks for the same PAGE_SIZE, so paging depends only on startIdx.
        data.values.put("RowNum", ListController.PAGE_SIZE);
        return controller.request(1003, data);
    }
}

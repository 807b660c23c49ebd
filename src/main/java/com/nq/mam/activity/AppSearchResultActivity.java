/*
 * Shows the apps matching a search keyword and lets the user search again. The keyword from the
 * launching intent goes into a SearchQuery, which a ListController uses with a ResultListCallback
 * to fill the results list. The same keyword is then shown in the search field, and the search and
 * back buttons get their own listeners.
 */
package com.nq.mam.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.PelnoZo.R;
import com.nq.mam.view.ListController;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class AppSearchResultActivity extends Activity {
    ListController resultList;
    EditText searchInput;
    private ImageButton searchButton;
    private ViewGroup backLayout;
    /**
     * Backing list handed to the ListController; it is cleared on destroy.
     */
    private List results = new ArrayList();
    SharedPreferenceUtil settings = SharedPreferenceUtil.getInstance();

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mam_app_search_result);
        // The keyboard stays down on entry even though the search field is filled in.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String keyWord = getIntent().getStringExtra("keyWord");
        MdmLogger.debug("AppSearchResultActivity", "搜索关键词：" + keyWord);
        // settings is initialised before the list starts loading.
        this.settings.init(this);
        SearchQuery query = new SearchQuery(this);
        query.keyWord = keyWord;
        ResultListCallback callback = new ResultListCallback(this);
        // The controller looks up listView_app and layout_empty under the window's decor view and
        // fills results.
        this.resultList = new ListController(this, getWindow().getDecorView(), R.id.listView_app, R.id.layout_empty, this.results, query, callback, true, true, true);
        this.resultList.setEmptyText(getString(R.string.app_search_result_empty));
        // The empty text is set before init, and loading starts right after init, the same order
        // MAMMainActivity uses for its store lists.
        this.resultList.init();
        this.resultList.loadData();
        this.searchInput = (EditText) findViewById(R.id.editText_search_word);
        this.searchInput.setText(keyWord);
        this.searchButton = (ImageButton) findViewById(R.id.imageButton_search);
        this.searchButton.setOnClickListener(new SearchClickListener(this));
        this.backLayout = (ViewGroup) findViewById(R.id.layout_back);
        this.backLayout.setOnClickListener(new SearchBackClickListener(this));
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        this.results.clear();
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage(this);
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage(this);
    }
}

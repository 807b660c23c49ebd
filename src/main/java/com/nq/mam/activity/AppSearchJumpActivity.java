/*
 * Routes a system search or view intent to the matching screen and closes itself. A search opens
 * AppSearchResultActivity with the query text as keyWord, and a view opens AppDetailActivity with
 * the intent's data string as id.
 */
package com.nq.mam.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.MdmLogger;

public class AppSearchJumpActivity extends Activity {
    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        System.out.println(intent.getAction());
        String action = intent.getAction();
        MdmLogger.debug("AppSearchJumpActivity", action);
        if ("android.intent.action.SEARCH".equals(action)) {
            String keyWord = intent.getStringExtra("query");
            Intent intentNewActivity = new Intent(this, AppSearchResultActivity.class);
            intentNewActivity.putExtra("keyWord", keyWord);
            startActivity(intentNewActivity);
            finish();
        } else if ("android.intent.action.VIEW".equals(action)) {
            // The whole data string, not a parsed part of it, becomes the app id.
            String id = intent.getDataString();
            MdmLogger.debug("AppSearchJumpActivity", "打开程序,id:" + id);
            Intent intentNewActivity2 = new Intent(this, AppDetailActivity.class);
            intentNewActivity2.putExtra("id", id);
            startActivity(intentNewActivity2);
            finish();
        }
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

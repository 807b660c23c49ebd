/*
 * Shows the details of one app whose id comes from the launching intent. onCreate binds the
 * layout's frame, loading, retry and back views, initialises the settings and the detail
 * controller, then starts an AppDetailLoadTask. That task reports through handler, which either
 * passes the result to the detail controller or shows the retry layout. The task and handler read
 * this activity's package-private fields. Any task still held is cancelled before a new one
 * starts, on back press and on destroy.
 */
package com.nq.mam.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.PelnoZo.R;
import com.nq.mam.download.DownloadThread;
import com.nq.mam.install.NotifyUtil;
import com.nq.mam.view.DetailController;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.policy.SharedPreferenceUtil;

public class AppDetailActivity extends CommonActivity {
    FrameLayout contentFrame;
    DownloadThread loadTask;
    private ViewGroup backLayout;
    ViewGroup loadingLayout;
    ViewGroup retryLayout;
    private Button retryButton;
    SharedPreferenceUtil settings = SharedPreferenceUtil.getInstance();
    DetailController detailController = new DetailController();
    Handler handler = new AppDetailHandler(this);

    /**
     * Cancels any task still held before starting a new one; a task checks its cancel flag after
     * its request returns and posts nothing once cancelled.
     */
    final void loadDetail() {
        if (this.loadTask != null) {
            this.loadTask.cancel();
        }
        // The activity is passed twice: once as the owner whose fields the task reads, once as the
        // Context for DownloadThread.
        this.loadTask = new AppDetailLoadTask(this, this);
        this.loadTask.start();
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        if (this.loadTask != null) {
            this.loadTask.cancel();
        }
        super.onBackPressed();
    }

    @Override // com.nq.mam.activity.CommonActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires this before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mam_app_detail);
        this.contentFrame = (FrameLayout) findViewById(R.id.frameLayout);
        this.loadingLayout = (ViewGroup) findViewById(R.id.layout_loading);
        this.retryLayout = (ViewGroup) findViewById(R.id.layout_retry);
        this.backLayout = (ViewGroup) findViewById(R.id.layout_back);
        this.retryButton = (Button) findViewById(R.id.btn_retry);
        // settings must be initialised before loadDetail runs, because the task reads user_id from
        // it.
        this.settings.init(this);
        this.detailController.init(this);
        this.backLayout.setOnClickListener(new BackClickListener(this));
        this.retryButton.setOnClickListener(new RetryClickListener(this));
        bindSearchButton();
        loadDetail();
        NotifyUtil.handleNotifyIntent(getApplicationContext(), getIntent());
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        if (this.loadTask != null) {
            this.loadTask.cancel();
        }
        // The task is cancelled before the controller is destroyed, so a late result is dropped
        // instead of reaching a destroyed controller.
        this.detailController.destroy();
        super.onDestroy();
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

/*
 * Shows device status: used and free space on the internal data partition, the SD path and the
 * external SD path, the last configuration update time, and network traffic fetched in the
 * background. Views are looked up once in onCreate. onStart starts the traffic request and
 * refreshes storage and update time each time the activity becomes visible. The traffic request
 * goes through OperatorExecutor with a DeviceInfoHandler bound to this activity.
 * requestTrafficInfo resets the traffic area to its connecting state on every call.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.OperatorExecutor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.policy.DeviceInfo;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.io.File;

public class DeviceInfoActivity extends Activity {

  /**
   * Shared settings store; onCreate initialises it with the application context before onStart
   * reads from it.
   */
  private SharedPreferenceUtil settingsStore = SharedPreferenceUtil
          .getInstance();

  Context appContext;
  LinearLayout trafficConnLayout;
  LinearLayout trafficViewLayout;
  ProgressBar trafficProgress;
  Button retryButton;
  TextView trafficInfoView;
  TextView wifiValue;
  TextView wifiUnit;
  TextView mobileValue;
  TextView mobileUnit;

  private LinearLayout backLayout;
  private TextView titleView;
  private ProgressBar mobileStorageBar;
  private ProgressBar sdStorageBar;
  private ProgressBar exSdStorageBar;
  private TextView mobileStorageInfo;
  private TextView sdStorageInfo;
  private TextView exSdStorageInfo;
  private TextView configInfo;
  private TextView sdStorageTitle;
  private TextView exSdStorageTitle;

  /**
   * Relies on the views bound in onCreate. It shows the spinner and connecting text and hides the
   * traffic figures and the retry button.
   */
  public final void requestTrafficInfo() {
    trafficConnLayout.setVisibility(View.VISIBLE);
    trafficViewLayout.setVisibility(View.GONE);
    retryButton.setVisibility(View.GONE);
    trafficProgress.setVisibility(View.VISIBLE);
    trafficInfoView.setText(R.string.traffic_info_conn);

    NextAction limits = new NextAction(3002);
    RequestData inputData = new RequestData();
    OperatorExecutor.execute(appContext, limits, inputData, handler);
  }

  /**
   * Field initializers run before onCreate, so the handler exists by the time onStart calls
   * requestTrafficInfo, even though it is declared after the method.
   */
  private Handler handler = new DeviceInfoHandler(this);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE); // Hide title bar
    this.setContentView(R.layout.mdm_device_info);
    // The application context is what the settings store, the traffic request and file-size
    // formatting use.
    appContext = getApplication();
    settingsStore.init(appContext);

    titleView = (TextView) findViewById(R.id.custom_title_txt);
    backLayout = (LinearLayout) findViewById(R.id.back);
    titleView.setText(R.string.mdm_title_device);

    backLayout.setOnClickListener(new DeviceInfoCloseListener(this));

    trafficConnLayout = (LinearLayout) findViewById(R.id.traffic_conn);
    trafficViewLayout = (LinearLayout) findViewById(R.id.traffic_view);
    trafficProgress = (ProgressBar) findViewById(R.id.pb_traffic_info);
    trafficInfoView = (TextView) findViewById(R.id.tv_traffic_info);
    retryButton = (Button) findViewById(R.id.btn_retry);
    mobileValue = (TextView) findViewById(R.id.mobile_value);
    mobileUnit = (TextView) findViewById(R.id.mobile_unit);
    wifiValue = (TextView) findViewById(R.id.wifi_value);
    wifiUnit = (TextView) findViewById(R.id.wifi_unit);
    mobileStorageBar = (ProgressBar) findViewById(R.id.storage_progress_bar_mobile);
    sdStorageBar = (ProgressBar) findViewById(R.id.storage_progress_bar_sd);
    exSdStorageBar = (ProgressBar) findViewById(R.id.storage_progress_bar_ex_sd);
    mobileStorageInfo = (TextView) findViewById(R.id.storage_info_mobile);
    sdStorageInfo = (TextView) findViewById(R.id.storage_info_sd);
    exSdStorageInfo = (TextView) findViewById(R.id.storage_info_ex_sd);
    configInfo = (TextView) findViewById(R.id.config_info);
    sdStorageTitle = (TextView) findViewById(R.id.storage_info_sd_title);
    exSdStorageTitle = (TextView) findViewById(R.id.storage_info_sd_ext_title);

  }

  @Override
  protected void onPause() {
    super.onPause();
    AnalyticsHelper.endPage(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    AnalyticsHelper.startPage(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start, so the traffic request is repeated whenever the screen becomes visible
    // again.
    requestTrafficInfo();

    long total;
    long blockSize;
    long availableBlocks;
    File path;

    path = Environment.getDataDirectory();
    StatFs stat = new StatFs(path.getPath());
    blockSize = stat.getBlockSize();
    // The int block count is widened to long before multiplying by the block size, so the byte
    // total is computed in long arithmetic.
    total = stat.getBlockCount() * blockSize;

    path = Environment.getDataDirectory();
    stat = new StatFs(path.getPath());
    blockSize = stat.getBlockSize();
    availableBlocks = stat.getAvailableBlocks();
    long availMem = availableBlocks * blockSize;

    mobileStorageBar.setMax(100);
    // The used share in percent is computed in long before the cast: total 8,000,000,000 and
    // available 2,000,000,000 bytes give 6,000,000,000 * 100 / 8,000,000,000 = 75. A zero total
    // shows 0 instead of dividing by zero.
    mobileStorageBar
            .setProgress(total > 0 ? (int) ((total - availMem) * 100 / total) : 0);

    mobileStorageInfo.setText(getString(R.string.storage_info,
        Formatter.formatFileSize(appContext, total),
        Formatter.formatFileSize(appContext, availMem)));

    long totalSd;
    long availMemSd;

    String sdPath = DeviceInfo.getSdPath();
    // A null SD path hides the SD title, bar and text instead of showing zeros; the external SD
    // block below follows the same rule.
    if (sdPath != null) {
      totalSd = DeviceInfo.getTotalSize(sdPath);
      availMemSd = DeviceInfo.getAvailableSize(sdPath);

      sdStorageBar.setMax(100);
      // a card that reports no size shows an empty bar
      sdStorageBar
              .setProgress(totalSd > 0 ? (int) ((totalSd - availMemSd) * 100 / totalSd) : 0);

      sdStorageInfo.setText(getString(R.string.storage_info,
          Formatter.formatFileSize(appContext, totalSd),
          Formatter.formatFileSize(appContext, availMemSd)));
    } else {
      sdStorageTitle.setVisibility(View.GONE);
      sdStorageBar.setVisibility(View.GONE);
      sdStorageInfo.setVisibility(View.GONE);
    }

    long totalExSd;
    long availMemExSd;

    String exSdPath = DeviceInfo.getExSdPath();
    if (exSdPath != null) {
      totalExSd = DeviceInfo.getTotalSize(exSdPath);
      availMemExSd = DeviceInfo.getAvailableSize(exSdPath);
      exSdStorageBar.setMax(100);
      exSdStorageBar
              .setProgress(totalExSd > 0 ? (int) ((totalExSd - availMemExSd) * 100 / totalExSd) : 0);
      exSdStorageInfo.setText(getString(R.string.storage_info,
          Formatter.formatFileSize(appContext, totalExSd),
          Formatter.formatFileSize(appContext, availMemExSd)));
    } else {
      this.exSdStorageTitle.setVisibility(View.GONE);
      exSdStorageBar.setVisibility(View.GONE);
      exSdStorageInfo.setVisibility(View.GONE);
    }

    String lastUpdateTime = settingsStore
            .getString("config_update_time_key");

    String updateInfo;

    // TextUtils.isEmpty covers both a missing and an empty stored time.
    if (TextUtils.isEmpty(lastUpdateTime)) {
      updateInfo = getString(R.string.config_info_updat_no_time);
    } else {
      updateInfo = getString(R.string.config_info_updat_time,
          lastUpdateTime);
    }

    configInfo.setText(updateInfo);
  }
}

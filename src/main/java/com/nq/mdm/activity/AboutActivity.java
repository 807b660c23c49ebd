/*
 * Shows the about screen: app version and build, the configured server, the tenant name once the
 * device is registered, and whether a push token is stored and has been uploaded. onCreate
 * initialises the SharedPreferenceUtil before any read and fills every view once. It then starts
 * NetworkCheckTask with this activity, so the network status text and progress bar are filled in
 * later rather than during onCreate. onResume and onPause mark the page's start and end for
 * AnalyticsHelper.
 */
package com.nq.mdm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mdm.activity.push.AppSettings;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.policy.AppUtils;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.io.File;

/**
 * 关于
 *
 */
public class AboutActivity extends ExitableActivity {
    private TextView titleView;
    private TextView versionView;//管理器版本
    private TextView buildView;//build num
    private TextView serverView;//服务器
    private TextView tenantView;//租户名
    private TextView tokenExistView;//token是否存在
    private TextView tokenUploadedView;//token是否已上传
    ProgressBar checkProgressBar;//网络检测ProgressBar
    TextView networkStatusView;//网络状态
    private Button refreshButton;

    private SharedPreferenceUtil settings = SharedPreferenceUtil.getInstance();

    /**
     * 将数据库文件权限改为666
     */
    static void makeDatabaseWorldReadable() {
        String dbPath = "/data/data/com.PelnoZo/databases/mdm.db";

        File f = new File(dbPath);

        Runtime runtime = Runtime.getRuntime();

        try {
            runtime.exec("chmod 666 " + f).waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView, as Android requires; the layout supplies its own title
        // text view instead of the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mdm_about);

        // init must run before any getString call below, or the preference reads have no context
        // to work with.
        settings.init(this);
        titleView = (TextView) findViewById(R.id.custom_title_txt);
        versionView = (TextView) findViewById(R.id.textView_version);
        buildView = (TextView) findViewById(R.id.textView_build);
        serverView = (TextView) findViewById(R.id.textView_server);
        tenantView = (TextView) findViewById(R.id.textView_zuhuName);

        titleView.setText(getString(R.string.about));

        // The tenant name is shown only for a registered device; otherwise the view keeps whatever
        // text the layout gives it.
        boolean isRegisted = AppSettings.getInstance(getApplicationContext()).isDeviceRegistered();
        if (isRegisted) {
            String tenantName = SharedPreferenceUtil.getInstance().getString("TenantName");
            tenantView.setText(tenantName);
        }



        versionView.setText(AppUtils.getVersionName(this));
        buildView.setText(AppUtils.getVersionCode(this, getClass()));
        serverView.setText(settings.getString("server_ip"));

        tokenExistView = (TextView) findViewById(R.id.textView_token_exist);
        tokenUploadedView = (TextView) findViewById(R.id.textView_token_uploaded);
        networkStatusView = (TextView) findViewById(R.id.textView_netwok_status);
        refreshButton = (Button) findViewById(R.id.button_refresh);
        checkProgressBar = (ProgressBar) findViewById(R.id.progressBar_check);
        String token = settings.getString("hpns_token_key");
        String uploadedToken = settings.getString("hpns_uploaded_token_key");

        boolean isTokenExist = !TextUtils.isEmpty(token);
        tokenExistView.setText(isTokenExist ? "是" : "否");
        // Uploaded means a non-empty token equal to the last uploaded one: token "a" with uploaded
        // "a" shows 是, while uploaded null or "b" shows 否.
        boolean isTokenUploaded = !TextUtils.isEmpty(token) && TextUtils.equals(token, uploadedToken);
        tokenUploadedView.setText(isTokenUploaded ? "是" : "否");

        // Refresh is enabled and gets a listener only when a token exists; without one the button
        // stays disabled and has no listener.
        if (isTokenExist) {
            refreshButton.setEnabled(true);
            refreshButton.setOnClickListener(new RefreshClickListener(this));
        } else {
            refreshButton.setEnabled(false);
        }

        // The network check runs asynchronously each time the screen is created, so the status
        // arrives after the first draw.
        new NetworkCheckTask(this).execute();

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
}

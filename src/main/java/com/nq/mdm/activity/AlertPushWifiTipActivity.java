/*
 * Asks the user whether to go on downloading pushed apps, and the type extra chooses where the
 * list comes from. Type 1 reads the pending queue through PushAppDao, copies each row into an
 * AppInfo, empties the queue and hands the array to AlertPushWifiInstallListener. Type 2 takes a
 * parcelable push_list from the intent and hands it to AlertPushWifiInstallAllListener. Any other
 * type, or an empty source, finishes without a dialog. Both dialogs ignore touches outside them,
 * so only the buttons end them.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.PelnoZo.R;
import com.nq.mdm.db.DatabaseHelper;
import com.nq.mdm.dao.PushAppDao;
import com.nq.mdm.model.PushAppInfoModel;
import com.nq.mdm.net.response.info.AppInfo;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.MdmLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * WIFI 下载提示弹出
 *
 */
public class AlertPushWifiTipActivity extends Activity {

    Context context;

    private final String TAG = "AlertPushWifiTipActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();

        if (getIntent() == null) {
            finish();
            return;
        }
        // -1 is returned when the extra is absent, and is treated as an invalid request.
        int type = getIntent().getIntExtra("type", -1);
        MdmLogger.debug(TAG, "type = " + type);
        if (type == -1) {
            finish();
            return;
        }
        // Only the type 2 branch assigns this; it stays null when that branch builds no dialog,
        // which triggers the finish below.
        Dialog dialog = null;
        if (type == 1) {
            // 查询待下载队列
            showPendingPushTip();
        } else if (type == 2) {
            if (getIntent().hasExtra("push_list")) {
                ArrayList pushList = getIntent()
                        .getParcelableArrayListExtra("push_list");
                if (pushList != null && pushList.size() > 0) {
                    dialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.wifi_download_tip_title)
                            .setMessage(R.string.wifi_download_tip_content)
                            .setNegativeButton(R.string.btn_cancel, new AlertPushWifiDismissListener(this))
                            .setPositiveButton(R.string.btn_continue, new AlertPushWifiInstallAllListener(this, pushList)).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
            // A missing push_list extra, a null list or an empty list leaves nothing to confirm,
            // so the activity closes.
            if (dialog == null) {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Finishes when no DAO is available, and closes the DAO on both outcomes once it has been
     * obtained.
     */
    private void showPendingPushTip() {
        PushAppDao dao = DatabaseHelper.getPushAppDao(context);
        if (dao == null) {
            finish();
            return;
        }
        List<PushAppInfoModel> list = dao.getAllApps();
        if (list == null || list.size() <= 0) {
            dao.close();
            finish();
        } else {
            AppInfo[] appInfos = new AppInfo[list.size()];
            for (int i = 0; i < list.size(); i++) {
                AppInfo appInfo = new AppInfo();
                PushAppInfoModel model = list.get(i);
                appInfo.appId = model.getId();
                appInfo.appName = model.getAppName();
                // The package name is read from the model's remark field, which holds it for
                // queued apps.
                appInfo.packageName = model.getRemark();
                appInfo.url = model.getUrl();
                appInfo.version = model.getVersion();
                appInfos[i] = appInfo;
            }
            // the queue is shown now: empty it
            dao.deleteAll();
            dao.close();
            // Cancel here uses AlertPushWifiCloseListener, not the AlertPushWifiDismissListener
            // used for type 2 lists.
            Dialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.wifi_download_tip_title)
                    .setMessage(R.string.wifi_download_tip_content)
                    .setNegativeButton(R.string.btn_cancel, new AlertPushWifiCloseListener(this))
                    .setPositiveButton(R.string.btn_continue, new AlertPushWifiInstallListener(this, appInfos)).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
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

/*
 * Shows a non-cancelable dialog for a pushed-app message from the alertMsg extra: the check button
 * goes to AlertPushClickListener and cancel to AlertPushAppCloseListener. The two static factories
 * build notification intents. A positive numeric appId opens AppDetailActivity for that app, and
 * anything else opens DataManagerActivity. Both put flowNum under appType and set a flag naming
 * the notification kind, update or new app.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.PelnoZo.R;
import com.nq.mam.activity.AppDetailActivity;
import com.nq.mam.install.NotifyUtil;
import com.nq.mdm.operator.AnalyticsHelper;

/**
 * 告警推送应用
 *
 */
public class AlertPushAppTipActivity extends Activity {

    /**
     * Assigned only after the message check passes, so it stays null when the activity finishes
     * early.
     */
    Context context;

    public static Intent createUpdateNotifyIntent(Context context, String appId, String flowNum) {
        Intent intent = null;
        // Integer.valueOf throws NumberFormatException on non-numeric text, so appId must be empty
        // or digits; "0" or a negative value falls through to DataManagerActivity.
        if (!TextUtils.isEmpty(appId) && Integer.valueOf(appId) > 0) {
            intent = new Intent(context, AppDetailActivity.class);
            intent.putExtra("id", appId);
            intent.putExtra("fromUpdateNotify", true);
            intent.putExtra("appType", flowNum);
            // FLAG_ACTIVITY_NEW_TASK is needed whenever the intent is started from a non-activity
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(context, DataManagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("fromUpdateNotify", true);
            intent.putExtra("appType", flowNum);
        }
        return intent;
    }

    /**
     * Routes the same way as createUpdateNotifyIntent and differs only in setting fromNewAppNotify
     * instead of fromUpdateNotify.
     */
    public static Intent createNewAppNotifyIntent(Context context, String appId, String flowNum) {
        Intent intent;
        if (!TextUtils.isEmpty(appId) && Integer.valueOf(appId) > 0) {
            intent = new Intent(context, AppDetailActivity.class);
            intent.putExtra("id", appId);
            intent.putExtra("fromNewAppNotify", true);
            intent.putExtra("appType", flowNum);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(context, DataManagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("fromNewAppNotify", true);
            intent.putExtra("appType", flowNum);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            finish();
            return;
        }

        String msg = getIntent().getStringExtra("alertMsg");
        if (TextUtils.isEmpty(msg)) {
            finish();
            return;
        }
        context = this;
        // Always plays the tone; unlike AlertActivity, there is no extra to silence it.
        NotifyUtil.playAlert(context, true);

        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false)
                .setTitle(getString(R.string.push_msg_tip_title)).setMessage(msg)
                .setPositiveButton(getString(R.string.btn_check), new AlertPushClickListener(this))
                .setNegativeButton(R.string.btn_cancel, new AlertPushAppCloseListener(this)).create();

        dialog.show();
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

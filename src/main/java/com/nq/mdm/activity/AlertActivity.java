/*
 * Shows a non-cancelable alert dialog whose text comes from the alertMsg extra and plays an alert,
 * with a tone unless isPlayTone is false. A missing intent or an empty message finishes the
 * activity at once and shows nothing. The flowNum extra goes to ConfirmClickListener for the OK
 * button.
 */
package com.nq.mdm.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.PelnoZo.R;
import com.nq.mam.install.NotifyUtil;
import com.nq.mdm.operator.AnalyticsHelper;

/**
 * 显示告警信息
 *
 */
public class AlertActivity extends ExitableActivity {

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

        // Defaults to true, so the tone plays unless the sender explicitly turns it off.
        boolean isPlayTone = getIntent().getBooleanExtra("isPlayTone", true);

        NotifyUtil.playAlert(this, isPlayTone);

        String flowNum = getIntent().getStringExtra("flowNum");

        // setCancelable(false) makes the OK button, and so ConfirmClickListener, the only way to
        // close the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false)
                .setTitle(getString(R.string.dialog_title_tip)).setMessage(msg)
                .setPositiveButton(getString(R.string.btn_ok), new ConfirmClickListener(this, flowNum)).create();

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

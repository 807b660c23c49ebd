/*
 * Removes one installed package through the system uninstall screen and reports the outcome for an
 * app id. Whether the package is gone is judged by reading its version name twice: before
 * launching, where an absent package finishes at once, and after the screen returns under request
 * code 1.
 */
package com.nq.mam.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nq.mam.install.AppUtil;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.MdmLogger;

public class AppUninstallActivity extends Activity {
    private String appId;
    /**
     * Set when the intent carries a type extra of zero or more, and then neither success nor
     * failure is reported. A missing extra reads as -1, leaving it false.
     */
    private boolean isTyped = false;
    private String packageName;

    private void reportUninstallResult() {
        if (!this.isTyped) {
            AppUtil.onUninstallSuccess(this, this.appId);
        }
    }

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // The result code is not looked at; an empty version name afterwards means the
                // package is gone.
                String version = AppUtil.getVersionName(this, this.packageName);
                if (TextUtils.isEmpty(version)) {
                    reportUninstallResult();
                } else if (!this.isTyped) {
                    AppUtil.onUninstallFailure(this, this.appId);
                }
                finish();
                return;
            default:
                // Other request codes return without finishing.
                return;
        }
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appId = getIntent().getStringExtra("id");
        if (getIntent().getIntExtra("type", -1) >= 0) {
            this.isTyped = true;
        }
        this.packageName = getIntent().getStringExtra("packageName");
        MdmLogger.debug("AppUninstallActivity", "卸载程序,id:" + this.appId + ",packageName:" + this.packageName);
        String version = AppUtil.getVersionName(this, this.packageName);
        // A package that is not installed is treated as already uninstalled.
        if (TextUtils.isEmpty(version)) {
            MdmLogger.debug("AppUninstallActivity", "此程序并不存在，直接返回。");
            reportUninstallResult();
            finish();
            return;
        }
        Uri packageURI = Uri.parse("package:" + this.packageName);
        Intent uninstallIntent = new Intent("android.intent.action.DELETE", packageURI);
        startActivityForResult(uninstallIntent, 1);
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

/*
 * Runs the system package installer for one app, reports whether the install took, then finishes.
 * A static queue of app ids, shared by every instance in the process, stops a second install of
 * the same id while one is in flight. The id is added before the installer starts and removed when
 * its result comes back or when the launch throws. Success is judged by reading the installed
 * version name afterwards, not by the installer's result code.
 */
package com.nq.mam.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.PelnoZo.R;
import com.nq.mam.install.AppUtil;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.MdmLogger;

import java.util.concurrent.ConcurrentLinkedQueue;

public class AppInstallActivity extends Activity {
    /**
     * Holds ids, compared with equals, from onCreate until onActivityResult or a failed launch.
     */
    private static ConcurrentLinkedQueue pendingInstalls = new ConcurrentLinkedQueue();

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // id, version and packageName are read from this activity's own intent, not from the
        // returned data.
        String id = getIntent().getStringExtra("id");
        String expectedVersion = getIntent().getStringExtra("version");
        MdmLogger.debug("AppInstallActivity", "预期的程序版本为：" + expectedVersion);
        switch (requestCode) {
            case 1:
                String packageName = getIntent().getStringExtra("packageName");
                MdmLogger.debug("AppInstallActivity", "packageName:" + packageName);
                String currentVersion = AppUtil.getVersionName(this, packageName);
                MdmLogger.debug("AppInstallActivity", "安装后的程序版本为：" + currentVersion);
                // An empty version name means the package is not installed, which counts as
                // failure.
                if (!TextUtils.isEmpty(currentVersion)) {
                    // An empty expected version, or the text null in any letter case, accepts
                    // whatever version is installed; otherwise the two must match exactly, so
                    // expecting 2.1 with 2.0 installed reports failure.
                    if (TextUtils.isEmpty(expectedVersion) || expectedVersion.toLowerCase().equals("null")) {
                        AppUtil.onInstallSuccess(this, id);
                    } else if (!TextUtils.isEmpty(expectedVersion) && expectedVersion.equals(currentVersion)) {
                        AppUtil.onInstallSuccess(this, id);
                    } else {
                        AppUtil.onInstallFailure(this, id, packageName);
                    }
                } else {
                    AppUtil.onInstallFailure(this, id, packageName);
                }
                // The id leaves the queue after the result is reported, whatever that result was.
                if (!TextUtils.isEmpty(id) && pendingInstalls.contains(id)) {
                    MdmLogger.debug("AppInstallActivity", "remove queue id：" + id);
                    pendingInstalls.remove(id);
                }
                finish();
                return;
            default:
                finish();
                return;
        }
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mam_app_install);
        String id = getIntent().getStringExtra("id");
        String path = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(id)) {
            MdmLogger.debug("AppInstallActivity", "Package Path:" + path);
            // If the id is already queued, this instance finishes without starting the installer.
            if (!pendingInstalls.contains(id)) {
                pendingInstalls.add(id);
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri uri = Uri.parse("file://" + path);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                try {
                    startActivityForResult(intent, 1);
                    return;
                } catch (Exception e) {
                    String errMsg = e.getMessage();
                    MdmLogger.error("AppInstallActivity", errMsg);
                    e.printStackTrace();
                    pendingInstalls.remove(id);
                    AppUtil.onInstallFailure(this, id, "");
                }
            }
        }
        finish();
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

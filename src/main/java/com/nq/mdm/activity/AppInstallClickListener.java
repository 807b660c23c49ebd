/*
 * Click handler for one install button. It reads the file path and version for its position from
 * the activity's install list, takes the id and package name from the row's displayed text, and
 * asks AppUtil to install the downloaded APK.
 */
package com.nq.mdm.activity;

import android.view.View;
import android.widget.TextView;

import com.nq.mam.install.AppUtil;

import java.util.Map;

final class AppInstallClickListener implements View.OnClickListener {

    final AppInstallAdapter adapter;

    private final int position;

    private final TextView idView;

    private final TextView packageView;

    AppInstallClickListener(final AppInstallAdapter adapter, final int position,
            final TextView idView, final TextView packageView) {
        this.adapter = adapter;
        this.position = position;
        this.idView = idView;
        this.packageView = packageView;
    }

    @Override
    public final void onClick(final View target) {
        // This is an unchecked cast, so the entry must be a map with string values under FULL_PATH
        // and VERSION. A missing key yields null for that argument.
        Map<String, String> app = (Map<String, String>) adapter.activity.installList.get(position);
        String fullPath = app.get("FULL_PATH");
        String version = app.get("VERSION");
        AppUtil.installDownloadedApk(adapter.activity.getApplicationContext(),
                idView.getText().toString(), fullPath, version, packageView.getText().toString());
    }
}

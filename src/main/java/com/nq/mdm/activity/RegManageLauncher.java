/*
 * Click handler that opens the RegManage activity by its explicit component name in the app's root
 * package.
 */
package com.nq.mdm.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

/**
 * 启动RegCenter的App。
 */
final class RegManageLauncher implements View.OnClickListener {

    final SystemManagerActivity activity;

    RegManageLauncher(final SystemManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View source) {
        final Intent intent = new Intent();
        // With an explicit component the intent is resolved only by class name, so renaming or
        // removing that class makes startActivity throw ActivityNotFoundException.
        final ComponentName name = new ComponentName("com.PelnoZo",
                "com.PelnoZo.RegManage");
        intent.setComponent(name);
        activity.startActivity(intent);
    }
}

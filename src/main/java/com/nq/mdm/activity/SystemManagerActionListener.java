/*
 * Click handler that opens the change-password dialog through a static helper on
 * SystemManagerActivity, passing its own activity.
 */
package com.nq.mdm.activity;

import android.view.View;

final class SystemManagerActionListener implements View.OnClickListener {

    final SystemManagerActivity activity;

    SystemManagerActionListener(final SystemManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View target) {
        SystemManagerActivity.showChangePasswordDialog(activity);
    }
}

/*
 * Positive-button handler for the password change dialog on SystemManagerActivity: it clears the
 * dialog's showing flag through DialogUtil, then submits the change through the activity's static
 * submitPasswordChange.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

import com.nq.mdm.policy.DialogUtil;

final class PasswordChangeConfirmListener implements DialogInterface.OnClickListener {

    final SystemManagerActivity activity;

    PasswordChangeConfirmListener(final SystemManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        DialogUtil.setDialogShowing(dialog, false);
        SystemManagerActivity.submitPasswordChange(activity);
    }
}

/*
 * Dialog button handler for the system manager screen that marks the dialog through DialogUtil
 * with true and then cancels it.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

import com.nq.mdm.policy.DialogUtil;

final class DialogDismissListener implements DialogInterface.OnClickListener {

    final SystemManagerActivity activity;

    DialogDismissListener(final SystemManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // 不要忘记关闭对话框
        DialogUtil.setDialogShowing(dialog, true);
        // The flag is set first, while the dialog is still open.
        dialog.cancel();
    }
}

/*
 * Negative-button handler for the unregister password dialog. It only passes the dialog to
 * DialogUtil with true, the same value the confirm handler uses after a correct password.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

import com.nq.mdm.policy.DialogUtil;

final class PasswordCancelListener implements DialogInterface.OnClickListener {

    final UnregisterClickListener unregisterHost;

    PasswordCancelListener(final UnregisterClickListener unregisterHost) {
        this.unregisterHost = unregisterHost;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        DialogUtil.setDialogShowing(dialog, true);
    }
}

/*
 * Dismiss listener that calls the VPN list activity's onDialogClosed whenever its dialog closes,
 * however it was closed.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

final class VpnDialogDismissListener implements DialogInterface.OnDismissListener {

    final VpnListActivity activity;

    VpnDialogDismissListener(final VpnListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        activity.onDialogClosed();
    }
}

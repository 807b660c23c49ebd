/*
 * Dialog button handler that, whichever button is pressed, tells the VPN list activity that its
 * dialog has closed.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

final class VpnRefreshClickListener implements DialogInterface.OnClickListener {

    final VpnListActivity activity;

    VpnRefreshClickListener(final VpnListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.onDialogClosed();
    }
}

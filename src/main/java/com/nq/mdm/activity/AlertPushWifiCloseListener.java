/*
 * Dialog button handler that closes the Wi-Fi push tip screen by finishing its activity, whichever
 * dialog or button triggered it.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

final class AlertPushWifiCloseListener implements DialogInterface.OnClickListener {

    final AlertPushWifiTipActivity activity;

    AlertPushWifiCloseListener(final AlertPushWifiTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.finish();
    }
}

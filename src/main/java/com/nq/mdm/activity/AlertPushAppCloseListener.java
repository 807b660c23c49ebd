/*
 * Dialog button handler that closes the push-app tip screen by finishing its activity, whichever
 * dialog or button index triggered it.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

final class AlertPushAppCloseListener implements DialogInterface.OnClickListener {

    final AlertPushAppTipActivity activity;

    AlertPushAppCloseListener(final AlertPushAppTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.finish();
    }
}

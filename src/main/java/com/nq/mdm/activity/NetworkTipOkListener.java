/*
 * Dialog button handler that dismisses the dialog passed to it, whichever button index it gets.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

/**
 * Closes the "no network" dialog.
 */
final class NetworkTipOkListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;

	NetworkTipOkListener(RegisterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

package com.nq.mdm.activity;

import android.content.DialogInterface;

/**
 * Closes the "no network" dialog.
 */
final class NetworkTipOkListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;

	NetworkTipOkListener(RegisterActivity activity0) {
		activity = activity0;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

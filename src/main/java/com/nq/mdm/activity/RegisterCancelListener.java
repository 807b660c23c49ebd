/*
 * Dialog button handler that cancels the dialog whichever button was pressed, which also fires any
 * cancel listener set on that dialog.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

final class RegisterCancelListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;

	RegisterCancelListener(RegisterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

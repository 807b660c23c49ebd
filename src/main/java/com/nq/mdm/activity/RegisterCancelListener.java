package com.nq.mdm.activity;

import android.content.DialogInterface;

final class RegisterCancelListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;

	RegisterCancelListener(RegisterActivity activity0) {
		activity = activity0;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

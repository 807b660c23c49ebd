/*
 * Dialog button listener for the update reminder that only dismisses the dialog. onClick uses
 * nothing but the dialog it is given.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

// 消除更新提醒框
final class HomeDismissListener implements DialogInterface.OnClickListener {
	HomeDismissListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	HomeActivity activity;
}

/*
 * When the progress dialog is cancelled, posts message 123 to the activity's handler, the code
 * SpeedTestHandler treats as cancelling the whole test.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

final class SpeedTestCancelListener implements DialogInterface.OnCancelListener {
	final SpeedTestActivity activity;

	SpeedTestCancelListener(SpeedTestActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialoginterface) {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(123));
	}
}

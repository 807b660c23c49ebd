/*
 * Click listener that closes the device info screen by finishing the activity it was built with.
 */
package com.nq.mdm.activity;

import android.view.View;

// 退出Activity
final class DeviceInfoCloseListener implements View.OnClickListener {
	DeviceInfoCloseListener(DeviceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

	// 持有主Activity引用
	DeviceInfoActivity activity;
}

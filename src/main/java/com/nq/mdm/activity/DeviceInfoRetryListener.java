/*
 * Retry button listener that asks the device info activity, reached through its handler, to
 * request the traffic totals again.
 */
package com.nq.mdm.activity;

import android.view.View;

// 重试流量请求
final class DeviceInfoRetryListener implements View.OnClickListener {
	DeviceInfoRetryListener(DeviceInfoHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(View v) {
		handler.activity.requestTrafficInfo();
	}

	// 持有handler引用
	DeviceInfoHandler handler;
}

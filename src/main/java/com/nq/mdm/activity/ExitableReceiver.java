/*
 * Receives the exit broadcast, logs it and finishes the activity passed at construction. Any
 * Activity type can be passed, and each instance closes only that one screen.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nq.mdm.operator.MdmLogger;

// 广播接收器
final class ExitableReceiver extends BroadcastReceiver {
	ExitableReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		MdmLogger.debug("ExitableActivity", "收到退出广播，进行退出！");
		activity.finish();
	}

	// 持有主Activity引用
	Activity activity;
}

/*
 * Any broadcast this receiver gets, whatever its intent, makes MDMService re-run initLocationMode.
 */
package com.nq.mdm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ServiceEventReceiver extends BroadcastReceiver {
	final MDMService service;

	ServiceEventReceiver(MDMService s) {
		this.service = s;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		service.initLocationMode();
	}

}

/*
 * Runnable posted by WifiTipCheckThread that opens AlertPushWifiTipActivity with type 1;
 * FLAG_ACTIVITY_NEW_TASK is set because the context need not be an Activity.
 */
package com.nq.mam.install;

import android.content.Context;
import android.content.Intent;

import com.nq.mdm.activity.AlertPushWifiTipActivity;

final class WifiTipLauncher implements Runnable {
	
	final WifiTipCheckThread owner;
	
	private final Context context;
	
	WifiTipLauncher(WifiTipCheckThread owner ,Context context){
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(context, AlertPushWifiTipActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", 1);
		context.startActivity(intent);
	}
}

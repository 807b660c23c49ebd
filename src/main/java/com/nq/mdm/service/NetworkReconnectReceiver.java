package com.nq.mdm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.nq.mdm.policy.SharedPreferenceUtil;

/**
 * When the network connects and the restart flag is set, start device sync.
 *
 */
final class NetworkReconnectReceiver extends BroadcastReceiver {
	final MDMService service;

	NetworkReconnectReceiver(MDMService s) {
		this.service = s;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		// Reads the network state from the connectivity broadcast. A sync starts only when the
		// state is CONNECTED; a broadcast without network info starts nothing.
		NetworkInfo info = intent
			.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		
		// Preferences are initialised with the service before restart_flag is read. The flag
		// defaults to false, so no sync starts until it has been stored as true.
		SharedPreferenceUtil mSPFUtil = SharedPreferenceUtil.getInstance();
		mSPFUtil.init(service);
		boolean restartFlag = mSPFUtil.getBoolean(
				"restart_flag", false);
		if (info != null && info.getState() == State.CONNECTED && restartFlag) {
			Intent serviceSync = new Intent(context, FileSyncService.class);
			serviceSync.putExtra("syncType", "SYNC_DEVICE");
			context.startService(serviceSync);
		}
	}

}

/*
 * Reacts to connectivity broadcasts for PushExecuteService. Once the network is CONNECTED, it
 * restarts the sending of queued push results and, if a package-change report is pending, sends it
 * as NextAction 3107 with an empty RequestData. Other states, or a broadcast without network info,
 * do nothing.
 */
package com.nq.mdm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.OperatorExecutor;
import com.nq.mdm.policy.SharedPreferenceUtil;

final class PushNetworkReceiver extends BroadcastReceiver {
	final PushExecuteService service;

	PushNetworkReceiver(PushExecuteService s) {
		this.service = s;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		NetworkInfo info = intent
			.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		
		if (info != null && info.getState() == State.CONNECTED) {  
			if (!service.feedbackQueue.isEmpty()) {
				// Only a thread that exists but has ended is replaced; a null field or a running
				// thread is left alone, so this code never starts a second sender.
				if (service.feedbackThread != null && !service.feedbackThread.isAlive()) {
					MdmLogger.debug("PushExecuteService", "断线重连，push状态回传线程启动");
					service.feedbackThread = new PushResultThread(service);
					service.feedbackThread.start();
				}
			}
			SharedPreferenceUtil mSPFUtil = SharedPreferenceUtil.getInstance();
			mSPFUtil.init(context);
			boolean pkgchanged = mSPFUtil.getBoolean("sp_report_app_change", false);
			if (pkgchanged) {
				// The flag is cleared before executing, so later CONNECTED broadcasts don't report
				// the same change again.
				mSPFUtil.setBoolean("sp_report_app_change", false);
				MdmLogger.debug("PushExecuteService", "Hi,Packages have been changed");
				RequestData requestData = new RequestData();
			
				NextAction limits = new NextAction(3107);
				OperatorExecutor.execute(context, limits, requestData);
			}
		}
	}

}

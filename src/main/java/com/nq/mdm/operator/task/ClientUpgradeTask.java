/*
 * Asks the server whether a newer client exists and, if so, notifies the UI through the caller's
 * Handler. run waits 4 s, then sends the operation. It posts a message with what=2, carrying the
 * decoded store URL and the tip text, only when the result is 1, the reply's latest version code
 * is above the installed one and a store URL is present. Any other outcome sends nothing.
 */
package com.nq.mdm.operator.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class ClientUpgradeTask implements Runnable {
	private Context context;
	private RequestData requestInfo;
	private int operationId;
	private Handler handler;
	
	public ClientUpgradeTask(Context context, int operationId, RequestData requestInfo, Handler handler){
		this.context = context;
		this.requestInfo = requestInfo;
		this.operationId = operationId;
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		try {
			// An interruption only prints the trace; the request is still sent afterwards.
			Thread.sleep(4000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		AccountProcessor agent = new AccountProcessor(context);
		DeviceProfile replyInfo = agent.sendCommand(operationId, requestInfo, new Handler());
		
		if(replyInfo == null || replyInfo.operInfo == null){
			return;
		}
		
		MdmLogger.debug("TaskClientUpgrad",
				"replyInfo.operInfo.result=" + replyInfo.operInfo.result);
		
		// Without a handler the request is still sent, but the reply is dropped. Example:
		// installed code 10 and latestVersionCode 12 posts the message; 10 against 10 does not.
		if (handler != null && replyInfo.operInfo.result == 1 && replyInfo.update != null && replyInfo.update.latestVersionCode > DeviceInfo.getVersionCode(context)
				&& !TextUtils.isEmpty(replyInfo.update.storeUrl)) {
			Message message = new Message();
			message.what = 2;
			Bundle bundle = new Bundle();

			String storeUrl = "";
			try {
				// If decoding fails, StoreURL is sent as an empty string.
				storeUrl = URLDecoder.decode(replyInfo.update.storeUrl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			bundle.putString("StoreURL", storeUrl);
			bundle.putString("UpdateTipMsg", replyInfo.update.updateTipMsg);
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
}

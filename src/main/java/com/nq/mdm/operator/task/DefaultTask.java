/*
 * Sends one operation to the server and acts on the shared result codes of its reply. run first
 * adds extra values for codes 3010 and 3111, then sends the request through AccountProcessor. It
 * branches on operInfo.result: 91 and 92 exit the app and stop MDMService, and 93 wipes through
 * PushCommandManager. Result 1 does per-operation bookkeeping, then handleReply chains any
 * nextAction back into OperatorExecutor. Other results are only logged. OperatorExecutor uses this
 * task for every code it does not send elsewhere.
 */
package com.nq.mdm.operator.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.nq.mdm.activity.push.AppSettings;
import com.nq.mdm.activity.push.PushCommandManager;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.AppInfo;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.net.response.info.Option;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.MdmProviderUris;
import com.nq.mdm.operator.OperatorExecutor;
import com.nq.mdm.policy.SharedPreferenceUtil;
import com.nq.mdm.service.MDMService;

import java.util.ArrayList;
import java.util.List;

public final class DefaultTask implements Runnable {
	private Context context;
	private AppSettings configStore;
	private RequestData requestInfo;
	private int operationCode;

	public DefaultTask(Context context, int operCode,
			RequestData requestInfo) {
		this.context = context;
		this.requestInfo = requestInfo;
		this.operationCode = operCode;
		this.configStore = AppSettings.getInstance(this.context);
	}

	@Override
	public final void run() {
		MdmLogger.debug("TaskDefault", "mRequestInfo=" + requestInfo);
		AccountProcessor agent = new AccountProcessor(this.context);
		ContentValues keyValues;
		
		switch (operationCode) {
		case 3010:
			// For 3010 the push token is added as Token. For 3111 the onnet and app strategy
			// versions are added, next to the OnNetStraCircle value OperatorExecutor already put.
			keyValues = requestInfo.values;
			keyValues.put("Token", configStore.getHpnsToken());
			requestInfo.values = keyValues;
			break;
		case 3111:
			keyValues = requestInfo.values;
			keyValues.put("circle_opero_key",
					configStore.getOnnetStrategyVersion());
			keyValues.put("appli_stra_key",
					configStore.getAppStrategyVersion());
			requestInfo.values = keyValues;
			break;
		}
		DeviceProfile replyInfo = agent.sendCommand(operationCode, requestInfo,
				new Handler());
		// A null reply or a missing operInfo ends the run with no state change.
		if (replyInfo == null || replyInfo.operInfo == null) {
			return;
		}
		MdmLogger.debug("TaskDefault",
				"replyInfo.operInfo.result=" + replyInfo.operInfo.result);

		switch (replyInfo.operInfo.result) {
		case 91:
			MdmLogger.debugToFile("TaskDefault", "网络请求返还91，代表设备已被擦除。");
			new PushCommandManager(context).exitApp(false);
			context.stopService(new Intent(context, MDMService.class));
			break;

		case 92:
			MdmLogger.debugToFile("TaskDefault", "网络请求返回92，代表设备已淘汰。");
			new PushCommandManager(context).exitApp(false);
			context.stopService(new Intent(context, MDMService.class));
			break;

		case 93:
			MdmLogger.debugToFile("TaskDefault", "网络请求返回93，代表设备被重置。");
			new PushCommandManager(context).wipeDevice(false);
			break;

		// On result 1 the steps run in this order: per-code bookkeeping, then handleReply, which
		// may start the next action, then the token copy or location delete below.
		case 1:
			switch (operationCode) {
			case 3010:
				configStore.resetHpnsStatus();
				break;
			// Saves the device info and sets restart_flag to false after 3102 succeeds.
			case 3102:
				configStore.saveDeviceInfo();
				SharedPreferenceUtil utils = SharedPreferenceUtil.getInstance();
				utils.init(this.context);
				utils.setBoolean("restart_flag",
						false);
				break;
			}

			handleReply(replyInfo);

			// 记录已上传过的token
			if (operationCode == 3010) {
				// Copies hpns_token_key into hpns_uploaded_token_key, so after this both keys hold
				// the same token.
				SharedPreferenceUtil utils = SharedPreferenceUtil.getInstance();
				utils.init(this.context);
				String mToken = utils
						.getString("hpns_token_key");
				utils.setString("hpns_uploaded_token_key",
						mToken);
				MdmLogger.debugToFile("TaskDefault", "uploaded token:" + mToken);
			} else if (operationCode == 3704) {
				// After a result of 1 for 3704, every row under the location-path URI is deleted.
				context.getContentResolver().delete(
						MdmProviderUris.LOCATION_PATH_URI, null, null);
			}
			break;
		}
	}

	/**
	 * Chains the next action first. The group, groups and deviceConfig data are then only printed
	 * or logged; nothing from them is stored.
	 */
	private void handleReply(DeviceProfile replyInfo) {
		if (replyInfo.nextAction != null) {
			MdmLogger.debug("TaskDefault", "nextAction =" + replyInfo.nextAction.action);
			OperatorExecutor.execute(context, replyInfo.nextAction);
		}
		if (replyInfo.group != null) {
			System.out.println(replyInfo.group.totalCount);
			ArrayList<AppInfo> arrayList = replyInfo.group.members;
			for (AppInfo appInfo : arrayList) {
				System.out.println(appInfo.toString());
			}
		}
		if (replyInfo.groups != null) {
			List<Option> groups = replyInfo.groups;
			for (Option option : groups) {
				System.out.println(option.id + "," + option.label);
			}
		}
		
		//设备配置
		if(replyInfo.deviceConfig != null){
			MdmLogger.debug("TaskDefault", "deviceConfig ="
					+ replyInfo.deviceConfig.toString());
		}
	}
}

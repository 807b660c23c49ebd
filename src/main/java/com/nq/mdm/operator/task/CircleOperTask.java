package com.nq.mdm.operator.task;

import android.content.Context;
import android.os.Handler;

import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.net.response.info.Slot;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.OperatorExecutor;
import com.nq.mdm.policy.SharedPreferenceUtil;
import com.nq.mdm.policy.StrategyUtil;
import com.nq.mdm.service.StrategyTimer;

public final class CircleOperTask implements Runnable {

	private Context context;
	private RequestData requestInfo;
	private SharedPreferenceUtil preferences;

	public CircleOperTask(Context context, RequestData requestInfo) {
		this.context = context;
		this.requestInfo = requestInfo;
	}

	@Override
	public final void run() {
		MdmLogger.debug("TaskCircleOperGet", "run");

		AccountProcessor agent = new AccountProcessor(context);
		DeviceProfile profile = agent.sendCommand(
				3110, requestInfo, new Handler());
		if (profile != null) {
			if (profile.limits != null) {
				MdmLogger.debug("TaskCircleOperGet",
						"nextAction =" + profile.limits.level);
			}
			if (profile.bundle != null) {
				preferences = SharedPreferenceUtil.getInstance();
				preferences.init(context);

				if (profile.bundle.primarySlot != null) {
					if (updateStrategy("onnet",
							profile.bundle.primarySlot)) {
						scheduleTimer("onnet");
					}
				}
				if (profile.bundle.fallbackSlot != null) {
					if (updateStrategy("scan",
							profile.bundle.fallbackSlot)) {
						scheduleTimer("scan");
					}
				}
				if (profile.bundle.secondarySlot != null) {
					if (updateStrategy("backup_contact",
							profile.bundle.secondarySlot)) {
						scheduleTimer("backup_contact");// 备份通讯录
					}
				}
				if (profile.bundle.quaternarySlot != null) {
					if (updateStrategy("backup_sms",
							profile.bundle.quaternarySlot)) {
						scheduleTimer("backup_sms");// 备份短信
					}
				}
				if (profile.bundle.tertiarySlot != null) {
					if (updateStrategy(
							"backup_call",
							profile.bundle.tertiarySlot)) {
						scheduleTimer("backup_call");// 备份通话记录
					}
				}
			}
			if (profile.limits != null) {
				MdmLogger.debug("TaskCircleOperGet",
						"nextAction =" + profile.limits.level);
				OperatorExecutor.execute(context, profile.limits);
			}
		}
	}

	private void scheduleTimer(String type) {
		MdmLogger.debug("TaskCircleOperGet", "update timer " + type);
		StrategyTimer.getInstance().restartTimer(context, type);
	}

	private boolean updateStrategy(String type, Slot info) {
		boolean isUpdated = false;
		String version = info.name;
		String oldVersion = preferences.getString(type + "_stra_version");
		MdmLogger.debug("TaskCircleOperGet", version + "," + oldVersion);
		if (version != null
				&& (oldVersion == null || version.compareTo(oldVersion) != 0)) {
			int period = info.settings.period;
			String validDay = info.settings.validDay;
			String begin = info.settings.onNetBeg;
			int intervalFrequency = info.settings.intervalFrequency;
			int status = info.settings.status;
			if (!StrategyUtil.isInvalidParams(period, validDay, begin, intervalFrequency)) {
				preferences.setString(type + "_stra_version", version);
				preferences.setInt(type + "_stra_period", period);
				preferences.setString(type + "_stra_valid_day", validDay);
				preferences.setString(type + "_stra_beg", begin);
				preferences.setInt(type + "_stra_inteval_fre", intervalFrequency);
				preferences.setInt(type + "_stra_status", status);

				isUpdated = true;
			}
		}

		return isUpdated;
	}
}

/*
 * Fetches periodic strategies with operation 3110, stores any that changed, then continues the
 * server's action chain. For each strategy block present in the reply (onnet, scan, and the
 * contact, SMS and call backups), updateStrategy compares its version with the stored one. Only a
 * changed, valid strategy is written to preferences and has its StrategyTimer restarted. The
 * preference keys are the type string plus a fixed suffix, and restartTimer receives the same type
 * string. Finally, any nextAction in the reply goes back to OperatorExecutor.
 */
package com.nq.mdm.operator.task;

import android.content.Context;
import android.os.Handler;

import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.net.response.info.Circle;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.OperatorExecutor;
import com.nq.mdm.policy.SharedPreferenceUtil;
import com.nq.mdm.policy.StrategyUtil;
import com.nq.mdm.service.StrategyTimer;

public final class CircleOperTask implements Runnable {

	private Context context;
	private RequestData requestInfo;
	/**
	 * Assigned in run before the first updateStrategy call, which reads and writes through it.
	 */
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
		// A null reply ends the run: nothing is stored and no next action runs.
		if (profile != null) {
			if (profile.nextAction != null) {
				MdmLogger.debug("TaskCircleOperGet",
						"nextAction =" + profile.nextAction.action);
			}
			if (profile.circleOpero != null) {
				preferences = SharedPreferenceUtil.getInstance();
				preferences.init(context);

				// Each block is handled on its own, so an invalid or unchanged strategy does not
				// stop the others.
				if (profile.circleOpero.onNetStra != null) {
					if (updateStrategy("onnet",
							profile.circleOpero.onNetStra)) {
						scheduleTimer("onnet");
					}
				}
				if (profile.circleOpero.scanStra != null) {
					if (updateStrategy("scan",
							profile.circleOpero.scanStra)) {
						scheduleTimer("scan");
					}
				}
				if (profile.circleOpero.backupContacts != null) {
					if (updateStrategy("backup_contact",
							profile.circleOpero.backupContacts)) {
						scheduleTimer("backup_contact");// 备份通讯录
					}
				}
				if (profile.circleOpero.backupShortMessage != null) {
					if (updateStrategy("backup_sms",
							profile.circleOpero.backupShortMessage)) {
						scheduleTimer("backup_sms");// 备份短信
					}
				}
				if (profile.circleOpero.backupCallRecord != null) {
					if (updateStrategy(
							"backup_call",
							profile.circleOpero.backupCallRecord)) {
						scheduleTimer("backup_call");// 备份通话记录
					}
				}
			}
			// Runs after the strategies are stored, so the next action starts after the
			// preferences are already updated.
			if (profile.nextAction != null) {
				MdmLogger.debug("TaskCircleOperGet",
						"nextAction =" + profile.nextAction.action);
				OperatorExecutor.execute(context, profile.nextAction);
			}
		}
	}

	private void scheduleTimer(String type) {
		MdmLogger.debug("TaskCircleOperGet", "update timer " + type);
		StrategyTimer.getInstance().restartTimer(context, type);
	}

	/**
	 * Returns true only when the version is non-null, differs from the stored one (or none is
	 * stored), and StrategyUtil accepts the period, valid day, begin time and interval. Versions
	 * are compared as text, so any different string counts as a change, older or newer. Example
	 * for "scan": version "5" against stored "4", with valid settings, writes scan_stra_version
	 * "5" plus scan_stra_period and the other keys, and returns true. Sending "5" again returns
	 * false, and no timer restarts.
	 */
	private boolean updateStrategy(String type, Circle info) {
		boolean isUpdated = false;
		String version = info.version;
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
				// The version is stored only together with the settings, so a rejected strategy
				// leaves the old version in place and is checked again on the next reply.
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

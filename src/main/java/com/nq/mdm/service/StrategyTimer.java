/*
 * Schedules repeating AlarmManager broadcasts for named strategies, holding one PendingIntent per
 * strategy in a static array of eight indexed by request code. restartTimer maps the action to a
 * request code and an on/off flag and cancels that slot. It then sets a daily alarm from today's
 * midnight for manage_log, or reads, defaults and validates the stored timer params and schedules
 * a broadcast named action plus "_timer_broadcast" that carries them.
 */
package com.nq.mdm.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.DateUtil;
import com.nq.mdm.policy.SharedPreferenceUtil;
import com.nq.mdm.policy.StrategyUtil;

import java.util.Calendar;
import java.util.Date;

public final class StrategyTimer {
	private static StrategyTimer instance = null;
	/**
	 * Static and shared across calls; set whenever an alarm is scheduled and cleared only by
	 * cancelAllTimers.
	 */
	private static AlarmManager alarmManager;
	/**
	 * Slot i holds the alarm for request code i (0 to 7); null means none is held.
	 */
	private static PendingIntent[] pendingIntents;
	/**
	 * The instance fields are overwritten by every restartTimer call and keep only the last
	 * action's values.
	 */
	private Context context;
	private SharedPreferenceUtil prefs;
	private String action;
	private boolean open;

	public static StrategyTimer getInstance() {
		MdmLogger.debug("Timer", "getIns");
		if (instance == null) {
			instance = new StrategyTimer();
		}
		// Recreated here because cancelAllTimers sets the array to null.
		if (pendingIntents == null) {
			pendingIntents = new PendingIntent[8];
		}

		return instance;
	}

	/**
	 * Cancel the alarm registered for the given request code
	 * 
	 * @param iRequestCode
	 */
	public static void cancelTimer(int iRequestCode) {
		MdmLogger.debug("Timer",
				"deleteTimer : mAlarmManager= " + alarmManager);
		// iRequestCode must be 0 to 7; an empty slot, or no alarm manager yet, makes this a no-op.
		if (alarmManager != null && pendingIntents != null
				&& pendingIntents[iRequestCode] != null) {
			alarmManager.cancel(pendingIntents[iRequestCode]);
			pendingIntents[iRequestCode] = null;
		}
	}

	/**
	 * Cancel all registered alarms and release the alarm manager
	 */
	public static void cancelAllTimers() {
		MdmLogger.debug("Timer",
				"deleteAllTimer : mAlarmManager= " + alarmManager);
		// With no alarm manager set, nothing is cancelled and the array is kept.
		if (alarmManager != null) {
			for (int c = 0; c < pendingIntents.length; c++) {
				if (pendingIntents[c] != null) {
					alarmManager.cancel(pendingIntents[c]);
				}
			}
			alarmManager = null;
			pendingIntents = null;
		}
	}

	/**
	 * Stop the old timer of a strategy and start a new one
	 * 
	 * @param context
	 * @param action
	 *            strategy name
	 */
	public void restartTimer(Context context, String action) {
		this.context = context;
		this.action = action;
		this.prefs = SharedPreferenceUtil.getInstance();
		this.prefs.init(context);

		// Stays -1 for an unknown action, so nothing is cancelled or scheduled.
		int requestCode = -1;
		if ("onnet".equals(this.action)) {
			requestCode = 0;
			this.open = true;
		} else if ("scan".equals(this.action)) {
			requestCode = 1;
			this.open = this.prefs
					.getBoolean("stra_scan_open",true);
		} else if ("backup_contact".equals(this.action)) {
			// All three backup actions read the same stra_backup_open flag, so one switch governs
			// codes 2, 3 and 4.
			requestCode = 2;
			this.open = this.prefs.getBoolean("stra_backup_open",
					true);
		} else if ("backup_sms".equals(this.action)) {
			requestCode = 3;
			this.open = this.prefs.getBoolean(
					"stra_backup_open", true);
		} else if ("backup_call".equals(this.action)) {
			requestCode = 4;
			this.open = this.prefs.getBoolean("stra_backup_open",
					true);
		} else if ("setpwd".equals(this.action)) {
			requestCode = 5;
			this.open = true;
		} else if ("locate".equals(this.action)) {
			// Unlike the other preference flags, locate defaults to off.
			requestCode = 6;
			this.open = this.prefs.getBoolean(
					"default_locate_open", false);
			System.out.println("mOpen=" + this.open);
		} else if ("manage_log".equals(this.action)) {
			requestCode = 7;
			this.open = true;
		}
		MdmLogger.debug("Timer", "RestartService: requestCode= "
				+ requestCode);
		if (requestCode >= 0) {
			// stop old timer to restart
			cancelTimer(requestCode);
			// manage_log skips the stored params and the open check and fires daily from today's
			// midnight, 86400000 ms being 24 hours.
			if ("manage_log".equals(this.action)) {
				MdmLogger.debug("Timer", "startTimer:" + this.action
						+ "_timer_broadcast");
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				Intent intent = new Intent(this.action + "_timer_broadcast");
				intent.setPackage(context.getPackageName());
				pendingIntents[requestCode] = PendingIntent.getBroadcast(
						context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				alarmManager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
						calendar.getTimeInMillis(),
						86400000L, pendingIntents[requestCode]);
			} else {

				// get timer params from Shared Preferences
				int period = this.prefs
						.getInt(this.action + "_stra_period");
				String validDay = this.prefs.getString(this.action
						+ "_stra_valid_day");
				String strBeg = this.prefs.getString(this.action
						+ "_stra_beg");
				// Stored in minutes: 30 becomes 30 × 60 × 1000 = 1800000 ms, and the long literals
				// keep the product from overflowing int.
				long interval = this.prefs.getInt(this.action
						+ "_stra_inteval_fre")
						* 60L * 1000L;
				int status = this.prefs.getInt(this.action
						+ "_stra_status");
				
				// onnet falls back to defaults only when its stored params are invalid, while
				// setpwd and locate always replace period, interval, valid days and begin time but
				// keep the stored status.
				if ("onnet".equals(this.action)) {
					// init invalid params
					if (StrategyUtil.isInvalidParams(period, validDay, strBeg, interval)) {
						MdmLogger.debug("Timer", "set stra on net default");
						period = 7;
						// 默认1小时
						interval = 60 * 60 * 1000;
						status = 0;
						// 默认周一到周日
						validDay = "1/2/3/4/5/6/7";
						strBeg = "2012-05-14 03:30:40";
					}
				} else if ("setpwd".equals(this.action)) {
					// init set pwd params
					MdmLogger.debug("Timer", "set set pwd default");
					period = 7;
					// 默认1分钟
					interval = 60 * 1000;
					// 默认周一到周日
					validDay = "1/2/3/4/5/6/7";
					// 更新时间作为开始时间
					strBeg = this.prefs.getString("config_update_time_key");
				} else if ("locate".equals(this.action)) {
					// init locate params
					MdmLogger.debug("Timer", "set set locate default");
					// 周期
					period = 7;
					// 当前时间作为开始时间
					strBeg = DateUtil.currentDateTime();
					interval = 5 * 60 * 1000;
					// 默认周一到周日
					validDay = "1/2/3/4/5/6/7";
				}
				MdmLogger.debug(
						"Timer",
						"startTimer:" + this.action
								+ "_timer_broadcast");
				// Because cancelTimer already ran, invalid params or a closed switch leave the
				// strategy with no alarm at all.
				if (StrategyUtil.isInvalidParams(period, validDay, strBeg, interval)) {
					MdmLogger.debug("Timer", "is invaild timer :" + requestCode);
				} else if (!open) {
					MdmLogger.debug("Timer",
							"Manually shut down timer :" + requestCode);
				} else {
					Intent intent = new Intent(this.action
							+ "_timer_broadcast");
					intent.setPackage(context.getPackageName());
					intent.putExtra("onNetStraPeriod", period);
					intent.putExtra("onNetStraValidDay",
							validDay);
					intent.putExtra("onNetStraBeg", strBeg);
					intent.putExtra("onNetStraStatus", status);
					// FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this code so the new
					// extras take effect.
					pendingIntents[requestCode] = PendingIntent.getBroadcast(context, requestCode,
							intent, PendingIntent.FLAG_CANCEL_CURRENT);
					alarmManager = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					// Example for startTime: with begin 03:30:40, interval 1 h and now 10:00:00,
					// the gap is 6:29:20 and mod 1 h gives 29:20, so start is now plus 30:40,
					// which is 10:30:40. Adding the interval and taking a second modulo keeps the
					// remainder non-negative when now is before begin, and landing exactly on the
					// grid gives now plus one interval.
					long beginMillis = DateUtil.parseDateTime(strBeg);
					long currentTime = new Date().getTime();
					// next point on the interval grid that starts at strBeg
					long startTime = interval - ((currentTime - beginMillis)
							% interval + interval) % interval + currentTime;
					MdmLogger.debug("Timer", "start time:"
							+ DateUtil.formatDateTime(startTime));
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
							startTime, interval, pendingIntents[requestCode]);
					// The version is copied only after an alarm is set, so _stra_version_used
					// names the version the running alarm was built from.
					String version = this.prefs.getString(this.action
							+ "_stra_version");
					this.prefs.setString(this.action + "_stra_version_used",
							version);
				}
			}
		}
	}
}

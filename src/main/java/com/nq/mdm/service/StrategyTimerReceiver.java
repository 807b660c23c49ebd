/*
 * Turns an alarm action into its timer name by stripping the _timer_broadcast suffix, then
 * dispatches on that name. createFilter registers one action per entry of NAMES, so a new timer
 * kind needs both its name there and a branch in onReceive. isValidToday maps Calendar's
 * Sunday-first day numbers onto the Monday-first list carried by onnet alarms.
 */
package com.nq.mdm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.nq.mdm.activity.push.BaiduLocationManager;
import com.nq.mdm.dao.ViolationConditionDao;
import com.nq.mdm.db.DatabaseHelper;
import com.nq.mdm.model.TimerStateModel;
import com.nq.mdm.monitor.TopActivityMonitor;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.OperatorExecutor;
import com.nq.mdm.policy.LocationHelper;

import java.util.Calendar;

/**
 * Receives the StrategyTimer alarms (<name>_timer_broadcast) while MDMService runs: onnet asks
 * for the strategies (3111) on its valid days, locate uploads the location (3005), setpwd starts
 * the password check, manage_log drops trajectory points older than the configured keep time.
 * scan and the backup kinds have no handler.
 */
final class StrategyTimerReceiver extends BroadcastReceiver {
	static final String SUFFIX = "_timer_broadcast";
	private static final String[] NAMES = { "onnet", "scan", "backup_contact", "backup_sms",
			"backup_call", "setpwd", "locate", "manage_log" };

	final MDMService service;

	StrategyTimerReceiver(MDMService s) {
		this.service = s;
	}

	static IntentFilter createFilter() {
		IntentFilter filter = new IntentFilter();
		for (String name : NAMES) {
			filter.addAction(name + SUFFIX);
		}
		return filter;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Rejects an intent with no action, and one whose action lacks the suffix, before the
		// suffix is cut off.
		if (action == null || !action.endsWith(SUFFIX)) {
			return;
		}
		// For example, onnet_timer_broadcast gives onnet and manage_log_timer_broadcast gives
		// manage_log.
		String name = action.substring(0, action.length() - SUFFIX.length());
		MdmLogger.debug("Timer", "timer fired: " + name);
		if ("onnet".equals(name)) {
			// A missing onNetStraValidDay extra arrives as null, which isValidToday treats as
			// valid every day.
			if (isValidToday(intent.getStringExtra("onNetStraValidDay"))) {
				OperatorExecutor.execute(context, new NextAction(3111));
			} else {
				MdmLogger.debug("Timer", "onnet not valid today");
			}
		} else if ("locate".equals(name)) {
			// the timed mode keeps no location updates running: take the newest fix into the prefs
			BaiduLocationManager.getInstance().startLocation(context);
			BaiduLocationManager.getInstance().stopLocation();
			OperatorExecutor.execute(context, new NextAction(3005));
		} else if ("setpwd".equals(name)) {
			TopActivityMonitor monitor = TopActivityMonitor.getInstance();
			// The monitor singleton is given the application context rather than the receiver's
			// context before it starts.
			monitor.init(context.getApplicationContext());
			monitor.start();
		} else if ("manage_log".equals(name)) {
			TimerStateModel config = LocationHelper.loadTrajectoryConfig(context);
			// keepDuration is in milliseconds and is cut to whole days by integer division. For
			// example, 129600000 ms (36 hours) gives 1 day, and anything under 24 hours gives 0.
			int days = (int) (config.keepDuration / (24L * 60 * 60 * 1000));
			ViolationConditionDao dao = DatabaseHelper.getViolationConditionDao(context);
			boolean removed = dao.removeLocationPath(days);
			// The dao is closed right after its single delete and is not reused.
			dao.close();
			MdmLogger.debug("Timer", "manage_log: removed paths older than " + days + " days: " + removed);
		} else {
			MdmLogger.debug("Timer", "no handler for " + name);
		}
	}

	/**
	 * validDay lists days as "1/2/3/4/5/6/7", 1 being Monday and 7 Sunday. An empty list allows
	 * every day.
	 */
	static boolean isValidToday(String validDay) {
		if (TextUtils.isEmpty(validDay)) {
			return true;
		}
		int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Calendar counts Sunday as 1 through Saturday as 7. Sunday gives (1 + 5) % 7 + 1 = 7,
		// Monday gives (2 + 5) % 7 + 1 = 1, and Saturday gives (7 + 5) % 7 + 1 = 6.
		String today = String.valueOf((dayOfWeek + 5) % 7 + 1);
		// Each entry is trimmed, so "1 / 3" still matches Monday and Wednesday. A string without
		// "/" is compared whole. Entries outside 1 to 7 never match.
		for (String day : validDay.split("/")) {
			if (today.equals(day.trim())) {
				return true;
			}
		}
		return false;
	}
}

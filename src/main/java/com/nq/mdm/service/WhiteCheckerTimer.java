/*
 * Singleton that runs StrategyUtil.checkAppWhitelist with the context given to setContext, either
 * from a RepeatTimer through WhiteCheckerTask or directly through runCheck. restartTimer cancels
 * any current RepeatTimer and schedules WhiteCheckerTask under event id 0x111, and stopTimer
 * cancels it as well.
 */
package com.nq.mdm.service;

import android.content.Context;

import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.RepeatTimer;
import com.nq.mdm.policy.StrategyUtil;
import com.nq.mdm.policy.Validatable;

public final class WhiteCheckerTimer {
	private static WhiteCheckerTimer instance = null;
	private RepeatTimer timerUtil;
	private Context context;

	public static WhiteCheckerTimer getInstance() {
		MdmLogger.debug("WhiteCheckerTimer", "getInstance");
		if (instance == null) {
			instance = new WhiteCheckerTimer();
		}
		return instance;
	}

	boolean checkWhiteList() {
		MdmLogger.debug("WhiteCheckerTimer", "开始检查白名单违规情况");
		StrategyUtil.checkAppWhitelist(this.context);
		return true;
	}

	public void restartTimer(long interval) {

		MdmLogger.debug("WhiteCheckerTimer", "RestartTimer");
		MdmLogger.debug("WhiteCheckerTimer", "deleteTimer : mTimerUtil= "
				+ this.timerUtil);
		// Cancelling first means this object holds only one repeating check at a time.
		if (this.timerUtil != null) {
			this.timerUtil.cancel();
			this.timerUtil = null;
		}
		// A zero or negative interval falls back to 10 minutes, 600000 ms.
		if (interval <= 0) {
			interval = 10 * 60 * 1000;
		}
		int eventId = 0x111;
		
		Validatable task = new WhiteCheckerTask(this);
		this.timerUtil = new RepeatTimer();

		this.timerUtil.schedule(eventId, interval, task);

	}

	/**
	 * Must be called before any check runs, since checkWhiteList passes this context straight to
	 * StrategyUtil.
	 */
	public void setContext(Context c) {
		this.context = c;
	}

	public void runCheck() {
		this.checkWhiteList();
	}

	/**
	 * Cancels timerUtil. A new timer then runs WhiteCheckerStopTask once, whose isValid always
	 * returns false.
	 */
	public void stopTimer() {
		MdmLogger.debug("WhiteCheckerTimer", "stopTimer");
		if (this.timerUtil != null) {
			this.timerUtil.cancel();
			this.timerUtil = null;
		}
		RepeatTimer newTimer = new RepeatTimer();
		newTimer.schedule(0x111, 10000, new WhiteCheckerStopTask(this));
	}

}

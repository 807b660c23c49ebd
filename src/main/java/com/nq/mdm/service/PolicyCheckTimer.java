/*
 * Holds at most one RepeatTimer, which repeats a PolicyViolationCheck built with this instance.
 * getInstance creates the singleton lazily, with no locking. restartTimer and stopTimer both
 * cancel the current timer first. stopTimer then schedules PolicyStopTask on a separate timer that
 * this class keeps no reference to.
 */
package com.nq.mdm.service;

import android.content.Context;

import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.RepeatTimer;
import com.nq.mdm.policy.Validatable;

/**
 * Singleton that runs PolicyViolationCheck on a RepeatTimer. setContext must be called before the
 * first run, because the check reads context.
 */
public final class PolicyCheckTimer {
	private static PolicyCheckTimer instance = null;
	/**
	 * Null until setContext is called. restartTimer and stopTimer leave it unchanged.
	 */
	Context context;
	private RepeatTimer timerUtil;

	public static PolicyCheckTimer getInstance() {
		MdmLogger.debug("PolicyViolationTimer", "getInstance");
		if (instance == null) {
			instance = new PolicyCheckTimer();
		}
		return instance;
	}

	public void setContext(Context c) {
		this.context = c;
	}

	/**
	 * Stop the old timer and start a new one
	 */
	public void restartTimer() {

		MdmLogger.debug("PolicyViolationTimer", "RestartTimer");
		MdmLogger.debug("PolicyViolationTimer", "deleteTimer : mTimerUtil= "
				+ this.timerUtil);
		// The old timer is cancelled first, so restarts leave only one check timer. The interval
		// is 10 * 60 * 1000 = 600000 ms (10 min).
		if (this.timerUtil != null) {
			this.timerUtil.cancel();
			this.timerUtil = null;
		}
		int eventId = 1;
		long interval = 10 * 60 * 1000;
		Validatable task = new PolicyViolationCheck(this);
		this.timerUtil = new RepeatTimer();

		this.timerUtil.schedule(eventId, interval, task);

	}
	
	/**
	 * Cancels timerUtil. A new timer then runs PolicyStopTask once, whose isValid always returns
	 * false.
	 */
	public void stopTimer() {
		MdmLogger.debug("PolicyViolationTimer", "stopTimer");
		if (this.timerUtil != null) {
			this.timerUtil.cancel();
			this.timerUtil = null;
		}
		// The stop task gets its own timer, with a 10000 ms interval. That timer is not stored in
		// timerUtil, so a later restartTimer or stopTimer cannot cancel it.
		RepeatTimer newTimer = new RepeatTimer();
		newTimer.schedule(1, 10000, new PolicyStopTask(this));
	}
}

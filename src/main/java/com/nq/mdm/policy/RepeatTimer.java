/*
 * Repeats a Validatable check on an Android Handler. schedule posts this Runnable after a computed
 * delay, and each run posts itself again only while the callback's isValid returns true. cancel
 * removes pending posts and drops the handler and callback, which ends the chain.
 */
package com.nq.mdm.policy;

import android.os.Handler;
import android.text.TextUtils;

import com.nq.mdm.operator.MdmLogger;

public final class RepeatTimer implements Runnable {
	private long interval;
	private Handler handler;
	private String timeExpr;
	private Validatable callback;
	private int eventId;

	/**
	 * With no time expression the delay is simply interval. Otherwise it uses the time spent since
	 * timeExpr: a spent value of 0 or less waits until that moment, and a positive one waits until
	 * the next multiple of interval. For example, interval 60000 with spent 150000 gives 60000 -
	 * 30000 = 30000.
	 */
	private long computeDelay() {
		long delay = 0;
		if (TextUtils.isEmpty(timeExpr)) {
			delay = interval;
		} else {
			long spent = DateUtil.millisSince(timeExpr);
			if (spent <= 0) {
				delay = 0 - spent;
			} else {
				delay = interval - spent % interval;
			}
			MdmLogger.debug("TimerUtil", "getDelayedMillis : eventID="
					+ eventId + ", later=" + delay);
		}
		return delay;
	}

	public final void cancel() {
		if (null != handler) {
			handler.removeCallbacks(this);
			handler = null;
		}
		callback = null;
	}

	public final boolean schedule(int eventId, long intervalFre, Validatable callback) {
		MdmLogger.debug("TimerUtil", "setTimer: eventID=" + eventId
				+ ",beginTime=" + null + ",intevalFre=" + intervalFre);

		// A Handler made without a Looper binds to the calling thread's Looper, so schedule must
		// run on a thread that has one. Removing earlier posts first keeps repeated schedule calls
		// from leaving two chains running.
		if (null == handler) {
			handler = new Handler();
		} else {
			handler.removeCallbacks(this);
		}

		// timeExpr is cleared, so computeDelay returns interval for this schedule.
		this.timeExpr = null;
		this.interval = intervalFre;
		this.callback = callback;
		this.eventId = eventId;

		long delay = computeDelay();
		handler.postDelayed(this, delay);
		return true;
	}

	@Override
	public final void run() {
		// isValid is the only call made on the callback on each tick. Once it returns false, or
		// cancel has cleared the callback, nothing is posted again.
		Validatable callback = this.callback;
		if (null != callback && callback.isValid()) {
			long delay = computeDelay();
			handler.postDelayed(this, delay);
		}
	}
}

/*
 * Task that stopTimer schedules on a fresh RepeatTimer; its isValid only logs and returns false,
 * running no check.
 */
package com.nq.mdm.service;

import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.Validatable;

final class WhiteCheckerStopTask implements Validatable {
	final WhiteCheckerTimer owner;
	WhiteCheckerStopTask(WhiteCheckerTimer s) {
		this.owner = s;
	}
	@Override
	public final boolean isValid() {
		MdmLogger.debug("WhiteCheckerTimer", "stopTimer a ing");
		return false;
	}

}

/*
 * Validatable held by a PolicyCheckTimer whose isValid only logs a stop message and returns false,
 * running no check.
 */
package com.nq.mdm.service;

import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.Validatable;

final class PolicyStopTask implements Validatable {
	final PolicyCheckTimer owner;
	PolicyStopTask(PolicyCheckTimer p) {
		this.owner = p;
	}
	@Override
	public final boolean isValid() {
		MdmLogger.debug("PolicyViolationTimer", "stopTimer a ing");
		return false;
	}
}

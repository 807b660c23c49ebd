package com.nq.mdm.service;

import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.Validatable;

final class StopTimerCallback implements Validatable {
    final PolicyViolationTimer owner;

    StopTimerCallback(PolicyViolationTimer o) {
        owner = o;
    }

    @Override
    public final boolean isValid() {
        MdmLogger.debug("PolicyViolationTimer", "stopTimer a ing");
        return false;
    }
}

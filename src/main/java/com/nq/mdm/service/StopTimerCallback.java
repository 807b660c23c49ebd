/*
 * A Validatable built around a TrackUploadTimer whose isValid only writes a debug line and always
 * returns false.
 */
package com.nq.mdm.service;

import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.Validatable;

final class StopTimerCallback implements Validatable {
    final TrackUploadTimer owner;

    StopTimerCallback(TrackUploadTimer o) {
        owner = o;
    }

    @Override
    public final boolean isValid() {
        MdmLogger.debug("PolicyViolationTimer", "stopTimer a ing");
        return false;
    }
}

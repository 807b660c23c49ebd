/*
 * Given a TrackUploadTimer as owner, isValid sends command 3704 through OperatorExecutor with the
 * owner's context each time it runs, and always returns true.
 */
package com.nq.mdm.service;

import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.OperatorExecutor;
import com.nq.mdm.policy.Validatable;

final class RestartTimerCallback implements Validatable {
    final TrackUploadTimer owner;

    RestartTimerCallback(TrackUploadTimer o) {
        owner = o;
    }

    @Override
    public final boolean isValid() {
        MdmLogger.debug("PolicyViolationTimer", "\u4e0a\u4f20\u8bbe\u5907\u8f68\u8ff9");
        OperatorExecutor.execute(owner.context, new NextAction(3704));
        return true;
    }
}

/*
 * Clears HpnsReceiver's static selfProtecting flag and, unless tokenReceived is already set, calls
 * HpnsReceiver.registerPush again with the context given at construction.
 */
package com.nq.mdm.receiver;

import android.content.Context;

import com.nq.mdm.operator.MdmLogger;

/**
 * Runs one minute after a failed push registration: leaves the self-protection state and, if no
 * token has arrived meanwhile, registers again.
 */
final class HpnsRegisterTask implements Runnable {
    final HpnsReceiver receiver;
    private final Context context;

    HpnsRegisterTask(HpnsReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public final void run() {
        // The flag is cleared before the token check, so it is reset even when no new registration
        // follows.
        HpnsReceiver.selfProtecting = false;
        if (!HpnsReceiver.tokenReceived) {
            MdmLogger.debug(HpnsReceiver.class.getSimpleName(), "Registration retry after self-protection");
            HpnsReceiver.registerPush(context);
        }
    }
}

/*
 * Reads disable_sdcard_key from the preferences, false when absent. When it is true, a new
 * PushCommandManager disables the SD card again. A false value leaves the card untouched rather
 * than enabling it.
 */
package com.nq.mdm.receiver;

import android.content.Context;

import com.nq.mdm.activity.push.PushCommandManager;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.SharedPreferenceUtil;

/**
 * After boot: re-applies the SD card block when a policy or compliance action had set it
 * (pref disable_sdcard_key), using the card path StartupReceiver has just stored.
 */
final class StartupTask implements Runnable {
    final StartupReceiver receiver;
    private final Context context;

    StartupTask(StartupReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public final void run() {
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        // The preferences are bound to this task's context before the read, because the task runs
        // apart from the receiver that created it.
        prefs.init(context);
        boolean sdDisabled = prefs.getBoolean("disable_sdcard_key", false);
        MdmLogger.debug(StartupReceiver.class.getSimpleName(), "disable_sdcard_key: " + sdDisabled);
        if (sdDisabled) {
            new PushCommandManager(context).setSdCardDisabled(true);
        }
    }
}

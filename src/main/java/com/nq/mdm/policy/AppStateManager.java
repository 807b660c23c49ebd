/*
 * Keeps one process-wide state string behind synchronized static methods. Each setter appends an @
 * and the current date-time, then logs the result; the initial value carries no time part.
 */
package com.nq.mdm.policy;

import com.nq.mdm.operator.MdmLogger;

/**
 * Holds the last known registration / device-admin state of the client, for diagnostics.
 */
public final class AppStateManager {
    private static String state = "unregistered";

    /** The state string and the time it was last set. */
    public static synchronized String getState() {
        return state;
    }

    /** Registration succeeded. */
    public static synchronized void setRegistered() {
        setState("registered");
    }

    /** The user turned off device administration. */
    public static synchronized void setAdminDisabled() {
        setState("admin_disabled");
    }

    private static void setState(String newState) {
        // For example, setRegistered stores "registered@" followed by whatever
        // DateUtil.currentDateTime returns.
        state = newState + "@" + DateUtil.currentDateTime();
        MdmLogger.debug("AppStateManager", "state:" + state);
    }
}

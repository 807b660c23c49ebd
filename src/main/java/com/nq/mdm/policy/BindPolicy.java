/*
 * Answers whether device-control binding applies. isAvailable is static and fixed at false.
 * isBound asks the running application at call time and is true only when that instance is a
 * MAMApp reporting a bound device control.
 */
package com.nq.mdm.policy;

import android.app.Application;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.service.PineappleApplication;

/**
 * Whether the device is bound to the privileged device-control companion, which installs apps
 * silently. That companion is a host service that is absent here, so the policy is unavailable.
 */
public final class BindPolicy {
    private static final BindPolicy instance = new BindPolicy();

    public static BindPolicy getInstance() {
        return instance;
    }

    /** The binding feature needs the privileged companion app, which this client has not. */
    public static boolean isAvailable() {
        return false;
    }

    public boolean isBound() {
        Application app = PineappleApplication.getInstance();
        return app instanceof MAMApp && ((MAMApp) app).isDeviceControlBound();
    }
}

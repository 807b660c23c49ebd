/*
 * An Application that records itself in a static field and sets up the crash reporter at start-up.
 */
package com.nq.mdm.service;

import android.app.Application;

import com.nq.mdm.activity.push.CrashReporter;

public class PineappleApplication extends Application {

    private static PineappleApplication instance;

    public PineappleApplication() {
        // Set in the constructor, before onCreate, so getInstance returns null only before the
        // application object exists.
        instance = this;
    }

    /** The running application, for code that has no Context at hand. */
    public static PineappleApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        CrashReporter.getInstance().init(this);
    }
}

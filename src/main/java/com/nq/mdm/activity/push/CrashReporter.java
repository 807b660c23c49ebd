/*
 * Becomes the process-wide default uncaught exception handler. init remembers the handler
 * installed before and puts this one in its place. Each uncaught exception is logged with its
 * stack trace and then passed on to the remembered handler.
 */
package com.nq.mdm.activity.push;

import android.content.Context;
import android.util.Log;

import com.nq.mdm.operator.MdmLogger;

/**
 * Stand-in for a crash reporting service: logs uncaught exceptions to the error log, then hands
 * them to the handler that was installed before (which ends the process as usual).
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    private static CrashReporter instance;

    private Thread.UncaughtExceptionHandler previous;
    private boolean installed;

    public static synchronized CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    /** Installs the handler once; later calls do nothing. */
    public synchronized void init(Context context) {
        // Without this flag, a second init would remember this object as the previous handler, and
        // uncaughtException would then call itself without end.
        if (installed) {
            return;
        }
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        installed = true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while logging is swallowed so the exception still reaches the previous
        // handler.
        try {
            MdmLogger.error("CrashReporter", "uncaught in " + thread.getName() + ": "
                    + Log.getStackTraceString(ex));
        } catch (Throwable t) {
            // logging must not hide the crash
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}

/*
 * Runs one background thread at a time. Each round plays the alert, vibrates for one second and
 * sleeps three seconds, for up to 60 rounds: about three minutes plus the time the alert and
 * vibration calls take. start and clear are synchronized on the single instance. clear interrupts
 * the thread and forgets it, so the next start creates a new one.
 */
package com.nq.mdm.activity.push;

import android.content.Context;

import com.nq.mam.install.NotifyUtil;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.VibrationUtil;

/**
 * "Find device" (push 1): rings and vibrates the device every few seconds until the user confirms
 * the alert (clear()), for at most MAX_ROUNDS rounds when no alert is on screen to stop it.
 */
public final class FindDeviceRinger {
    private static final String TAG = "FindDeviceRinger";
    private static final long ROUND_MILLIS = 3000L;
    private static final int MAX_ROUNDS = 60;

    private static FindDeviceRinger instance;

    private final Context context;
    private Thread ringer;

    private FindDeviceRinger(Context context) {
        this.context = context;
    }

    public static synchronized FindDeviceRinger getInstance(Context context) {
        if (instance == null) {
            instance = new FindDeviceRinger(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Starts ringing; a running session goes on. */
    public synchronized void start() {
        if (ringer != null && ringer.isAlive()) {
            return;
        }
        MdmLogger.debug(TAG, "find device: start ringing");
        ringer = new Thread("find-device") {
            @Override
            public void run() {
                // The interrupt is seen either by this check before the next round or by the sleep
                // below. Sleep clears the interrupt flag, so its exception is what ends the loop
                // in that case.
                for (int round = 0; round < MAX_ROUNDS && !isInterrupted(); round++) {
                    NotifyUtil.playAlert(context, true);
                    VibrationUtil.vibrate(context, 1000L);
                    try {
                        Thread.sleep(ROUND_MILLIS);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        };
        ringer.start();
    }

    /** Stops ringing. */
    public synchronized void clear() {
        if (ringer != null) {
            MdmLogger.debug(TAG, "find device: stop ringing");
            ringer.interrupt();
            ringer = null;
        }
    }
}

/*
 * Keeps at most one RepeatTimer, which runs a RestartTimerCallback built with this instance at the
 * given interval. restartTimer replaces any running timer. stopTimer cancels it and then schedules
 * a StopTimerCallback on a separate timer with a 10000 ms interval. Both callbacks get this
 * instance, whose context is set only through setContext.
 */
package com.nq.mdm.service;

import android.content.Context;

import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.RepeatTimer;

/**
 * Uploads the device track (cmd 3704) at a fixed interval.
 */
public final class TrackUploadTimer {
    private static TrackUploadTimer instance = null;
    private RepeatTimer timerUtil;
    Context context;

    public static TrackUploadTimer getInstance() {
        MdmLogger.debug("PolicyViolationTimer", "getInstance");
        if (instance == null) {
            instance = new TrackUploadTimer();
        }

        return instance;
    }

    public final void restartTimer(long timeout) {
        MdmLogger.debug("PolicyViolationTimer", "RestartTimer");
        MdmLogger.debug("PolicyViolationTimer", "deleteTimer : mTimerUtil= " + timerUtil);
        // The old timer is cancelled even when the new timeout is then rejected, so a call with 0
        // or a negative value simply stops the upload.
        if (timerUtil != null) {
            timerUtil.cancel();
            timerUtil = null;
        }
        // 间隔为0时RepeatTimer会在主线程上不停地重复执行，不启动
        if (timeout <= 0) {
            MdmLogger.debug("PolicyViolationTimer", "invalid timeout: " + timeout);
            return;
        }

        timerUtil = new RepeatTimer();
        timerUtil.schedule(1, timeout, new RestartTimerCallback(this));
    }

    public final void setContext(Context ctx) {
        context = ctx;
    }

    public final void stopTimer() {
        MdmLogger.debug("PolicyViolationTimer", "stopTimer");
        if (timerUtil != null) {
            timerUtil.cancel();
            timerUtil = null;
        }

        // This timer is not kept in timerUtil, so neither restartTimer nor a second stopTimer can
        // cancel it.
        RepeatTimer utl = new RepeatTimer();
        utl.schedule(1, 10000L, new StopTimerCallback(this));
    }
}

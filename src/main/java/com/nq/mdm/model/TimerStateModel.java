package com.nq.mdm.model;

/**
 * Timer States Model
 */
public final class TimerStateModel {

    /**
     * is running
     */
    public boolean running;

    /**
     * setTimer time
     */
    public long startMillis;

    /**
     * overdue time
     */
    public long endMillis;

    /**
     * Timing interval
     */
    public long periodMillis;

    /** elapsed in milliseconds */
    public long elapsedMillis;

    /** trajectory config (LocationHelper.loadTrajectoryConfig) */
    public int distance;
    public long locateInterval;
    public long keepDuration;
    public long reportInterval;
    public boolean enabled;

}

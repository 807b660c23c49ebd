/*
 * A named window with start and end values plus period, valid-day, interval and status settings.
 * There is no constructor, so fields start at their defaults.
 */
package com.nq.mdm.net.response.info;

public final class TimeWindow {
    public int id;
    public String name;
    public String description;
    public int start;
    public int end;
    // Item settings of the CircleOpero block
    public int period;
    public String validDay;
    public String onNetBeg;
    public int intervalFrequency;
    public int status;
}

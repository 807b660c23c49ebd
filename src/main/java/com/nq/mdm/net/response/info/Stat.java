package com.nq.mdm.net.response.info;

public final class Stat {
    public int total;
    public int remaining;
    public int used;
    public String unit;

    /**
     * Counts start at 0 and unit at null; no relation among total, used and remaining is enforced.
     */
    public Stat()
    {
        super();
    }
}

package com.nq.mdm.net.response.info;

public final class Slot {
    public boolean enabled;
    public String name;
    public TimeWindow settings;

    public Slot() {
        super();
        // Each slot gets its own TimeWindow, so settings is never null and never shared, and it
        // starts enabled.
        settings = new TimeWindow();
        enabled = true;
    }
}

/*
 * Holds one periodic slot: an enabled flag, a version string and a TimeWindow of settings.
 */
package com.nq.mdm.net.response.info;

public final class Circle {
    public boolean enabled;
    public String version;
    public TimeWindow settings;

    public Circle() {
        super();
        // Each slot gets its own TimeWindow, so settings is never null and never shared, and it
        // starts enabled.
        settings = new TimeWindow();
        enabled = true;
    }
}

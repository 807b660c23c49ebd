package com.nq.mdm.net.response.info;

public final class Range {
    public int max;
    public int min;

    /**
     * min and max both start at 0; no ordering between them is enforced here.
     */
    public Range() {
        super();
    }
}

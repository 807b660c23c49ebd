package com.nq.mdm.net.response.info;

public final class Entry {
    public String description;
    public String name;
    public int type;
    public String value;

    /**
     * All strings start null and type at 0.
     */
    public Entry() {
        super();
    }
}

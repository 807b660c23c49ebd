package com.nq.mdm.net.response.info;

public final class Tag {
	public int id;
    public String name;

    /**
     * id stays 0 and name null until assigned.
     */
    public Tag() {
        super();
    }
}

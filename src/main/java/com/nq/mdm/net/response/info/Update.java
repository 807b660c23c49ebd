package com.nq.mdm.net.response.info;

public final class Update {
    public int type;
    public long size;
    public String version;
    public String url;
    public String md5;

    /**
     * type and size start at 0; version, url and md5 stay null.
     */
    public Update() {
        super();
    }
}

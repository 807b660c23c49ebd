package com.nq.mdm.net.response.info;

public final class Endpoint {
    public String host;
    public String path;
    public String scheme;
    public int version;

    public Endpoint() {
        super();
        // version defaults to 1 rather than 0; host, path and scheme stay null.
        version = 1;
    }
}

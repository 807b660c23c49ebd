package com.nq.mdm.net.response.info;

public final class Endpoint {
    public String host;
    public String path;
    public String scheme;
    public int version;
    // DeviceInfo block of the 3002 reply: device name, user name, map view type
    public String name;
    public String userName;
    public int mapViewType;

    public Endpoint() {
        super();
        // version defaults to 1 rather than 0; host, path and scheme stay null.
        version = 1;
    }
}

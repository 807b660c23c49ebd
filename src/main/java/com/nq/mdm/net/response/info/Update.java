package com.nq.mdm.net.response.info;

public final class Update {
    public int latestVersionCode;
    public long size;
    public String updateTipMsg;
    public String url;
    public String storeUrl;

    /**
     * latestVersionCode and size start at 0; updateTipMsg, url and storeUrl stay null.
     */
    public Update() {
        super();
    }
}

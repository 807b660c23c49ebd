package com.nq.mdm.net.response.info;

public final class Credential {
    public String key;
    public String secret;
    public int type;

    /**
     * key and secret stay null and type stays 0 until assigned.
     */
    public Credential() {
        super();
    }
}

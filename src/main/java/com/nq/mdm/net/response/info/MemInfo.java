/*
 * Member endpoint record holding IP, port and email, all as strings.
 */
package com.nq.mdm.net.response.info;

public final class MemInfo {
    public String ip;
    public String port;
    public String email;
    /**
     * Starts each field empty so toString shows blanks, not null.
     */
    public MemInfo() {
    	ip = "";
	    port = "";
	    email = "";
    }

    public final String toString() {
        return (new StringBuilder()).append("MemInfo [ip=").append(ip).append(", port=").append(port).append(", email=").append(email).append("]").toString();
    }
}

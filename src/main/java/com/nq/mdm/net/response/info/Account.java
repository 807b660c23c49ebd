/*
 * Plain holder for account credentials, a domain and an integer type.
 */
package com.nq.mdm.net.response.info;

public final class Account {
    public String domain;
    public String password;
    public int type;
    public String username;

    public Account() {
        super();
    }
}

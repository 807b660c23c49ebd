/*
 * Holds only a numeric id, which defaults to 0.
 */
package com.nq.mdm.net.response.info;

public final class Ticket {
    public int id;

    public Ticket() {
        super();
    }
}

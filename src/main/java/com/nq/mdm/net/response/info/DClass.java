/*
 * Pairs a numeric id with a text label.
 */
package com.nq.mdm.net.response.info;

public final class DClass {
	public int id;
    public String text;

    /**
     * id stays 0 and text null until assigned.
     */
    public DClass() {
        super();
    }
}

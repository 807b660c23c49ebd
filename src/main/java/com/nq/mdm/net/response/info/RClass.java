/*
 * Pairs a numeric id with a text label and an advice text.
 */
package com.nq.mdm.net.response.info;

public final class RClass {
    public String text;
    public String advice;
    public int id;

    /**
     * text and advice stay null and id stays 0 until assigned.
     */
    public RClass() {
        super();
    }
}

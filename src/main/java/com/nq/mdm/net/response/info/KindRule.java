/*
 * Holds one app-class rule: level, action code, app class and description.
 */
package com.nq.mdm.net.response.info;

public final class KindRule {
    public int level;
    public int action;
    public int appClass;
    public String description;

    /**
     * Ints start at 0 and description at null.
     */
    public KindRule()
    {
        super();
    }
}

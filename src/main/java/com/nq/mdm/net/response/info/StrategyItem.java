/*
 * Describes one strategy entry: id, type, name, on-net begin and end, valid day, period, and the
 * white and black app rule sets.
 */
package com.nq.mdm.net.response.info;

public final class StrategyItem {
    public String onNetBeg;
    public AppRules whiteList;
    public AppRules blackList;
    public String onNetEnd;
    public int straId;
    public int type;
    public String straName;
    public String validDay;
    // Period of an AppliStra Item
    public int period;

    public StrategyItem() {
    	super();
        // The three strings stay null until set.
        onNetEnd = null;
        validDay = null;
        onNetBeg = null;
        whiteList = null;
        blackList = null;
        // Each ends up as a fresh AppRules holding two empty lists, so neither whiteList nor
        // blackList is null after construction.
        whiteList = new AppRules();
        blackList = new AppRules();
    }
}

/*
 * Holds a next-step action code with weight, minCount and maxCount, which are all 0 by default.
 */
package com.nq.mdm.net.response.info;

public final class NextAction {
	public int action;
	public int weight;
	public int minCount;
	public int maxCount;
	
	public NextAction() {
	}
	
    /**
     * Sets only action; weight, minCount and maxCount remain 0.
     */
    public NextAction (int action) {
        super();
        this.action = action;
    }
}

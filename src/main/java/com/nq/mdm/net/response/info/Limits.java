package com.nq.mdm.net.response.info;

public final class Limits {
	public int level;
	public int weight;
	public int minCount;
	public int maxCount;
	
	public Limits() {
	}
	
    /**
     * Sets only level; weight, minCount and maxCount remain 0.
     */
    public Limits (int level) {
        super();
        this.level = level;
    }
}

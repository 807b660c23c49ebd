package com.nq.mdm.net.response.info;

public final class Rule {
	public String title;
	public int weekdays;
	public int startHour;
	public int endHour;
	public int priority;
	
	/**
	 * Every field keeps its Java default: title null and each int 0.
	 */
	public Rule() {
	}
}

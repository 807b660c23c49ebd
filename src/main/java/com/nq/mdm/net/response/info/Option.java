/*
 * Pairs a display label with a numeric id.
 */
package com.nq.mdm.net.response.info;

public final class Option {
	public String label;
	public int id;
	
	public Option() {
	}
}

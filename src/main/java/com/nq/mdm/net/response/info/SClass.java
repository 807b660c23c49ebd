/*
 * Pairs a numeric id with a text label.
 */
package com.nq.mdm.net.response.info;

public final class SClass {
	public String text;
	public int id;
	
	/**
	 * text stays null and id 0 until assigned.
	 */
	public SClass() {
	}
}

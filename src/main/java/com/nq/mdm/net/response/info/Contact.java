package com.nq.mdm.net.response.info;

public final class Contact {
	public String number;
	public int id;
	
	/**
	 * number stays null and id 0 until assigned.
	 */
	public Contact() {
	}
}

/*
 * Holds a reply's operation result: client uid, result and error codes, plus a start hour and an
 * end hour.
 */
package com.nq.mdm.net.response.info;

public final class OperInfo {
	public String clientUid;
	public int result;
	public int startHour;
	public int endHour;
	public int errorCode;
	
	/**
	 * Every field keeps its Java default: clientUid null and each int 0.
	 */
	public OperInfo() {
	}
}

/*
 * Holds one flag per circle kind. CircleOperoParser raises a flag on an Item start tag and clears
 * it on the Item end tag, and the raised flag selects which Circle receives fields.
 */
package com.nq.mdm.net.response;

public final class CircleFlags {
	final CircleOperoParser owner;
	boolean onNetStra;
	boolean backupContacts;
	boolean backupCallRecord;
	boolean backupShortMessage;
	boolean scanStra;
	
	public CircleFlags(CircleOperoParser owner) {
		this.owner = owner;
		onNetStra = false;
		backupContacts = false;
		backupCallRecord = false;
		backupShortMessage = false;
		scanStra = false;
	}
}

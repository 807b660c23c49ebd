/*
 * Carries one request's parameters: a ContentValues that is never null after construction,
 * reachable through two field names, plus an optional warning list.
 */
package com.nq.mdm.net.request;

import android.content.ContentValues;

import java.util.List;

/**
 * Parameters of one request. The request writers of BaseXmlRequest read the keys they need from
 * values; items feeds the AppliWarn block (cmd 3501).
 */
public final class RequestData {
	public ContentValues values;
	// The same object as values (some callers name it params)
	public ContentValues params;
	public List<WarnItem> items;

	public RequestData() {
		this(new ContentValues());
	}

	public RequestData(ContentValues values) {
		this.values = values != null ? values : new ContentValues();
		// Both fields point to one object, so a put through either is seen through the other;
		// reassigning one field later breaks that link.
		this.params = this.values;
	}

	@Override
	public final String toString() {
		return "RequestData " + values;
	}
}

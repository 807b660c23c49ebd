/*
 * Builds the cmd 3703 request body: OperID, then MainRegCode and DelRegCodeList tags taken from
 * the request values under those keys.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmd 3703: delete region codes of the main (tenant) code.
 */
public final class Command3703Request extends CommandRequest {

	public Command3703Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		writeValueTags("MainRegCode", "DelRegCodeList");
	}
}

/*
 * Builds the cmd 3702 request body: OperID, then MainRegCode and NewRegCode tags taken from the
 * request values under those keys.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmd 3702: add a region code to the main (tenant) code.
 */
public final class Command3702Request extends CommandRequest {

	public Command3702Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		writeValueTags("MainRegCode", "NewRegCode");
	}
}

/*
 * Builds the cmd 3501 request body: the standard OperID block, followed by the app warning block
 * written from the request's item list.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmd 3501: app warnings (RequestData.items).
 */
public final class Command3501Request extends CommandRequest {

	public Command3501Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		writeAppliWarn();
	}
}

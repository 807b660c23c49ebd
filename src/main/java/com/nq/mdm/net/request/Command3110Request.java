/*
 * Builds the cmd 3110 request body: the standard OperID block, then the net request block from the
 * inherited writer.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmd 3110: the periodic strategies (CircleOpero), with the versions the client holds.
 */
public final class Command3110Request extends CommandRequest {

	public Command3110Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		writeNetRequest();
	}
}

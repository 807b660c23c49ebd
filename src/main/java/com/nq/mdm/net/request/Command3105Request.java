/*
 * The body writes the default OperID and then the net request block.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmd 3105: the strategy versions the client holds.
 */
public final class Command3105Request extends CommandRequest {

	public Command3105Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		writeNetRequest();
	}
}

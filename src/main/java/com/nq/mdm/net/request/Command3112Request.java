/*
 * Builds the cmd 3112 request body: the standard OperID block, followed by the same net request
 * block that cmd 3110 also sends.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmd 3112: the app strategy (AppliStra), with the versions the client holds.
 */
public final class Command3112Request extends CommandRequest {

	public Command3112Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		writeNetRequest();
	}
}

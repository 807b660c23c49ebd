/*
 * Builds the cmd 3115 request body: the standard OperID block, followed by the client software
 * block for the upgrade check.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmd 3115: client upgrade check (client software data).
 */
public final class Command3115Request extends CommandRequest {

	public Command3115Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		writeClientSoftInfo();
	}
}

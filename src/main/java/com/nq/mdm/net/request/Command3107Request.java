/*
 * Builds the cmd 3107 request body by writing the standard OperID block and then the AppList
 * block, both with the inherited writers.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmd 3107: the list of installed apps.
 */
public final class Command3107Request extends CommandRequest {

	public Command3107Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		writeAppList();
	}
}

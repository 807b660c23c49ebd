/*
 * After the default OperID, writeValueTags is given the single tag name Token.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmd 3010: the push token.
 */
public final class Command3010Request extends CommandRequest {

	public Command3010Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		writeValueTags("Token");
	}
}

/*
 * Supplies writeBody with a single step, the default OperID write; flag and request data pass
 * straight to the parent.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmd 3001: the OperID block alone.
 */
public final class Command3001Request extends CommandRequest {

	public Command3001Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
	}
}

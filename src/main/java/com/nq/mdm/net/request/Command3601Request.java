/*
 * Builds the cmd 3601 request body: OperID, then DocID and Status tags, read from the request
 * values under those same keys.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmd 3601: the result of a pushed file download (DocID, Status).
 */
public final class Command3601Request extends CommandRequest {

	public Command3601Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		writeValueTags("DocID", "Status");
	}
}

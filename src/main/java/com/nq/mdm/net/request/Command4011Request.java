/*
 * Builds the cmd 4011 request body: OperID, then the message Uuid and its new MessageStatus, both
 * read from the request values.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmd 4011: the new status of a message (1 read, 10 deleted).
 */
public final class Command4011Request extends CommandRequest {

	public Command4011Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		writeValueTags("Uuid", "MessageStatus");
	}
}

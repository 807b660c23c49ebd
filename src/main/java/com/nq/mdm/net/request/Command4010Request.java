/*
 * Builds the cmd 4010 request body for one message page: OperID, then MessageStatus, RowNum, MinId
 * and MessageType tags from the request values.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmd 4010: one page of messages (MessageStatus, RowNum, MinId, MessageType).
 */
public final class Command4010Request extends CommandRequest {

	public Command4010Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		writeValueTags("MessageStatus", "RowNum", "MinId", "MessageType");
	}
}

/*
 * Builds the cmd 3333 request body: the standard OperID block and one FlowNum tag, taken from the
 * FlowNum key of the request values.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmd 3333: fetch the pending push commands of a push flow number.
 */
public final class Command3333Request extends CommandRequest {

	public Command3333Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		writeValueTags("FlowNum");
	}
}

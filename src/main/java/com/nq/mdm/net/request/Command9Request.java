/*
 * Builds the cmd 9 request body: the standard OperID block, followed by the push result block from
 * the inherited writePush.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmd 9: the result of one executed push command (cmd, FlowNum, Result).
 */
public final class Command9Request extends CommandRequest {

	public Command9Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		writePush();
	}
}

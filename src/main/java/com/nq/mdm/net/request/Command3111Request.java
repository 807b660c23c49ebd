/*
 * Builds the cmd 3111 request body from three inherited writers in a fixed order: OperID, the
 * on-net strategy circle block, then the net request block.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmd 3111: the on-net strategy version and the strategy versions the client holds.
 */
public final class Command3111Request extends CommandRequest {

	public Command3111Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		writeOnNetStraCircle();
		writeNetRequest();
	}
}

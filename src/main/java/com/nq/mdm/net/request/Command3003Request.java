/*
 * The body writes the default OperID and then the device update, with nothing between them.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmds 3003-3006 and 3102: the device update block (traffic, location, battery, boot, IP ...).
 */
public final class Command3003Request extends CommandRequest {

	public Command3003Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		writeDeviceUpdate();
	}
}

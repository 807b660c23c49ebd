/*
 * The body writes, in this order, the default OperID, the mobile identity and the device update.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmds 3002 / 3103: device identity and the device update (traffic) for the device-info reply.
 */
public final class Command3002Request extends CommandRequest {

	public Command3002Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		writeMobileIdInfo();
		writeDeviceUpdate();
	}
}

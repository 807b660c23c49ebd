/*
 * Uses writeOperId(true) instead of the default OperID write, followed by the client, mobile and
 * software identity writers in a fixed order.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmd 3101: device registration (empty ClientUID, account, device and client data).
 */
public final class Command3101Request extends CommandRequest {

	public Command3101Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperId(true);
		writeClientIdInfo();
		writeMobileIdInfo();
		writeMobileInfo();
		writeClientSoftInfo();
	}
}

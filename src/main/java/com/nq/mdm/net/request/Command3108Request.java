/*
 * Builds the cmd 3108 request body by writing the standard OperID block and then the device admin
 * block, in that order.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmd 3108: unregistration (device admin Status, FromLogout).
 */
public final class Command3108Request extends CommandRequest {

	public Command3108Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		writeDeviceAdmin();
	}
}

/*
 * Builds the request body for the store commands: the standard OperID block, followed by the
 * AppInfo block from the inherited writer.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * Store commands 1001-1008 (lists, detail, search, APK URL, install status): the AppInfo block.
 */
public final class MamServerRequest extends CommandRequest {

	public MamServerRequest(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		writeAppInfo();
	}
}

/*
 * Builds the cmd 3603 request body: OperID, then UserName, UserPassword and NewUserPassword tags,
 * copied in that order from request values with the same keys.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmd 3603: password change (user name, old and new password hashes).
 */
public final class Command3603Request extends CommandRequest {

	public Command3603Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		writeValueTags("UserName", "UserPassword", "NewUserPassword");
	}
}

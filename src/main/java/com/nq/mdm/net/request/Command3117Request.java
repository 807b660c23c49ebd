/*
 * Builds the cmd 3117 request body: OperID, then a Violation element whose six children are read
 * from the request values under the same keys, in the listed order.
 */
package com.nq.mdm.net.request;

import android.content.Context;

/**
 * cmd 3117: a detected violation.
 */
public final class Command3117Request extends CommandRequest {

	public Command3117Request(int flag, RequestData requestData, Context context) {
		super(flag, requestData, context);
	}

	@Override
	final void writeBody() throws Exception {
		writeOperIdDefault();
		serializer.startTag(null, "Violation");
		writeValueTags("VioliationId", "ConditionType", "ConditionId", "ConditionValue",
				"ProcessStrategyId", "ViolationValue");
		serializer.endTag(null, "Violation");
	}
}

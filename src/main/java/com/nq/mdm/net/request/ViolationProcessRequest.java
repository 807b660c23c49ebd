/*
 * Builds the XML body of a violation-process report: the request data's values are written as
 * child elements of a ViolationProcess element, between the beginRequest and endRequest steps, and
 * the serialized text is logged and returned.
 */
package com.nq.mdm.net.request;

import android.content.ContentValues;
import android.content.Context;

import com.nq.mdm.operator.MdmLogger;

public final class ViolationProcessRequest extends BaseXmlRequest {

	public ViolationProcessRequest(int flag, RequestData requestData, Context context) {
		super(requestData, context);
		super.setFlag(flag);
	}

	@Override
	public final String getRequestBody() {
		// Stays null if any step throws, so callers get null instead of a partly written body.
		String requestBody = null;

		try {
			beginRequest();
			writeOperIdDefault();
			ContentValues values = requestParams.values;
			// Child elements are emitted in the order of these calls, each looked up by its key in
			// the request values.
			serializer.startTag(null, "ViolationProcess");

			writeValueTag(values, "VioliationId");
			writeValueTag(values, "ConditionType");
			writeValueTag(values, "ConditionId");
			writeValueTag(values, "ConditionValue");
			writeValueTag(values, "ProcessStrategyId");
			writeValueTag(values, "ViolationValue");
			writeValueTag(values, "ProcessActionId");
			writeValueTag(values, "ProcessDelayTime");
			
			serializer.endTag(null, "ViolationProcess");
			endRequest();
		} catch (Exception e) {
			e.printStackTrace();
			return requestBody;
		}
		// The writer is read only after endRequest has run, so the logged text and the returned
		// text are the same finished document.
		MdmLogger.info("ReportViolationProcessRequest", writer.toString());
		requestBody = writer.toString();
		return requestBody;
	}
}

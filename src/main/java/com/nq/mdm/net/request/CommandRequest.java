/*
 * Gives every command request a single getRequestBody: it opens the Request document, lets the
 * subclass write its blocks, closes the document and returns the writer's text; subclasses only
 * supply writeBody.
 */
package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.operator.MdmLogger;

/**
 * Common frame of the command requests: the Request document around the blocks that writeBody
 * emits (OperID first). A failing writer gives a null body, which AccountProcessor turns into
 * error 2002.
 */
abstract class CommandRequest extends BaseXmlRequest {

	CommandRequest(int flag, RequestData requestData, Context context) {
		super(requestData, context);
		// The flag passed in by each subclass is recorded on the base request before any body is
		// built.
		super.setFlag(flag);
	}

	abstract void writeBody() throws Exception;

	@Override
	public final String getRequestBody() {
		String requestBody = null;
		try {
			beginRequest();
			writeBody();
			endRequest();
		} catch (Exception e) {
			e.printStackTrace();
			MdmLogger.error(getClass().getSimpleName(), "request body failed: " + e);
			return requestBody;
		}
		// The writer is read only after endRequest, so a failure partway through never returns a
		// half-written document.
		requestBody = writer.toString();
		MdmLogger.info(getClass().getSimpleName(), requestBody);
		return requestBody;
	}

	/**
	 * Writes each key as a value tag (empty when absent).
	 */
	final void writeValueTags(String... keys) throws Exception {
		for (String key : keys) {
			writeValueTag(requestParams.values, key);
		}
	}

	/**
	 * Writes one simple element; null text gives an empty element.
	 */
	final void writeTag(String tag, String text) throws Exception {
		// Turning null into an empty string keeps the element present, for example for a null
		// cursor column.
		serializer.startTag(null, tag);
		serializer.text(text == null ? "" : text);
		serializer.endTag(null, tag);
	}
}

/*
 * Writes the request in the order begin, mobile id, client software, end, then returns the
 * writer's text and logs it.
 */
package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.operator.MdmLogger;

/**
 * Body of the update check (UpdateChecker): raw XML, sent without the packet framing. Built with
 * the Context-only constructor, so only the writers that read no request data are used.
 */
public final class ClientUpdateRequest extends BaseXmlRequest {

	public ClientUpdateRequest(Context context) {
		super(context);
	}

	public final String buildXml() {
		return getRequestBody();
	}

	@Override
	public final String getRequestBody() {
		// Stays null when any writer step throws, so callers get null rather than a partly written
		// body.
		String requestBody = null;
		try {
			beginRequest();
			writeMobileIdInfo();
			writeClientSoftInfo();
			endRequest();
		} catch (Exception e) {
			e.printStackTrace();
			return requestBody;
		}
		requestBody = writer.toString();
		MdmLogger.info("ClientUpdateRequest", requestBody);
		return requestBody;
	}
}

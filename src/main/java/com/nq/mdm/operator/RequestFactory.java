/*
 * Offers a second entry point for completing request data; it forwards to
 * NetworkUtils.buildRequest and adds nothing of its own.
 */
package com.nq.mdm.operator;

import android.content.Context;

import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.NextAction;

public final class RequestFactory {

	/**
	 * The same as NetworkUtils.buildRequest.
	 */
	public static RequestData create(Context context, NextAction limits, RequestData data) {
		return NetworkUtils.buildRequest(context, limits, data);
	}
}

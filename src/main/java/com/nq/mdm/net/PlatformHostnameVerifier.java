/*
 * Hands every hostname check to the verifier that was the platform default when this class loaded,
 * so later changes to the default do not alter its behaviour.
 */
package com.nq.mdm.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class PlatformHostnameVerifier implements HostnameVerifier {
	//平台默认的主机名称校验，在本类替换默认值之前取得
	private static final HostnameVerifier PLATFORM = HttpsURLConnection.getDefaultHostnameVerifier();

	final HttpConnection connection;

	PlatformHostnameVerifier(HttpConnection connection) {
		this.connection = connection;
	}

	//主机名称按平台默认规则校验
	@Override
	public final boolean verify(String ipAddress, SSLSession sslSession) {
		return PLATFORM.verify(ipAddress, sslSession);
	}
}

package com.nq.mdm.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier implements HostnameVerifier {
	final HttpConnection connection;

	AllowAllHostnameVerifier(HttpConnection connection) {
		this.connection = connection;
	}

	//允许客户端不用验证主机名称
	@Override
	public final boolean verify(String ipAddress, SSLSession sslSession) {
		return true;
	}
}

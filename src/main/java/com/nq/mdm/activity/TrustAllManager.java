package com.nq.mdm.activity;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
	final TrustAllSocketFactory factory;

	TrustAllManager(TrustAllSocketFactory factory0) {
		factory = factory0;
	}

	public void checkClientTrusted(X509Certificate[] cert, String s) {
	}

	public void checkServerTrusted(X509Certificate[] cert, String s) {
	}

	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}

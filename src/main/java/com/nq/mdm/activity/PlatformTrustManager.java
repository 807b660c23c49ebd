/*
 * Trust manager that defers every check to the platform trust manager obtained from
 * com.nq.mdm.net.PlatformTrustManager; PlatformTrustSocketFactory installs it as the only trust
 * manager of its TLS context.
 */
package com.nq.mdm.activity;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class PlatformTrustManager implements X509TrustManager {
	final PlatformTrustSocketFactory factory;
	/**
	 * The delegate is fetched once per instance, at construction; the client and server checks
	 * throw its CertificateException unchanged.
	 */
	private final X509TrustManager platform = com.nq.mdm.net.PlatformTrustManager.platformTrustManager();

	PlatformTrustManager(PlatformTrustSocketFactory factory) {
		this.factory = factory;
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platform.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platform.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return platform.getAcceptedIssuers();
	}
}

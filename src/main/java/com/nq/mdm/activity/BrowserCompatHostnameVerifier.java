package com.nq.mdm.activity;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

final class BrowserCompatHostnameVerifier implements X509HostnameVerifier {
	final PlatformTrustSocketFactory factory;
	private final X509HostnameVerifier platform = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

	BrowserCompatHostnameVerifier(PlatformTrustSocketFactory factory) {
		this.factory = factory;
	}

	public void verify(String s, X509Certificate x509certificate) throws SSLException {
		platform.verify(s, x509certificate);
	}

	public void verify(String s, SSLSocket sslsocket) throws IOException {
		platform.verify(s, sslsocket);
	}

	public void verify(String s, String as[], String as1[]) throws SSLException {
		platform.verify(s, as, as1);
	}

	public boolean verify(String s, SSLSession sslsession) {
		return platform.verify(s, sslsession);
	}
}

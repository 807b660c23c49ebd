/*
 * Hostname verifier that hands every check to Apache HttpClient's browser-compatible verifier held
 * in platform. The certificate, socket, name-array and session overloads pass their arguments
 * through unchanged. A mismatch therefore surfaces as the delegate's SSLException or IOException,
 * and the session form returns the delegate's true or false instead of throwing.
 */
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

	public void verify(String host, X509Certificate cert) throws SSLException {
		platform.verify(host, cert);
	}

	public void verify(String host, SSLSocket ssl) throws IOException {
		platform.verify(host, ssl);
	}

	public void verify(String host, String cns[], String subjectAlts[]) throws SSLException {
		platform.verify(host, cns, subjectAlts);
	}

	public boolean verify(String host, SSLSession session) {
		return platform.verify(host, session);
	}
}

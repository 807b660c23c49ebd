package com.nq.mdm.activity;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

final class AllowAllHostnameVerifier implements X509HostnameVerifier {
	final TrustAllSocketFactory factory;

	AllowAllHostnameVerifier(TrustAllSocketFactory factory0) {
		factory = factory0;
	}

	public void verify(String s, X509Certificate x509certificate) {
	}

	public void verify(String s, SSLSocket sslsocket) {
	}

	public void verify(String s, String as[], String as1[]) {
	}

	public boolean verify(String s, SSLSession sslsession) {
		return true;
	}
}

/*
 * Apache HttpClient socket factory whose TLS sockets come from its own SSLContext rather than from
 * the base class. The constructor passes the key store to SSLSocketFactory, then initializes
 * sslContext with no key managers, one PlatformTrustManager and default randomness. Layered
 * sockets get a hostname check before they are returned, and a hostname verifier that is set is
 * stored both on the owning SectionLoadTask and in the base class.
 */
package com.nq.mdm.activity;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

final class PlatformTrustSocketFactory extends SSLSocketFactory {
	final SectionLoadTask task;
	/**
	 * getInstance runs in the field initializer, so a missing TLS provider throws
	 * NoSuchAlgorithmException out of the constructor, which declares that exception.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public PlatformTrustSocketFactory(SectionLoadTask task, KeyStore keyStore) throws 
	KeyManagementException, KeyStoreException, NoSuchAlgorithmException,UnrecoverableKeyException {
		super(keyStore);
		this.task = task;
		PlatformTrustManager trustManager = new PlatformTrustManager(this);
		sslContext.init(null, new TrustManager[] { trustManager }, null);
	}

	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	public Socket createSocket(Socket socket, String host, int port,
			boolean flag) throws IOException {
		Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port,
				flag);
		// super.getHostnameVerifier bypasses the override and uses the base class's verifier,
		// which setHostnameVerifier keeps equal to task.hostnameVerifier. On a mismatch the
		// IOException propagates and the socket is not returned.
		super.getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
		return sslSocket;
	}

	public X509HostnameVerifier getHostnameVerifier() {
		return task.hostnameVerifier;
	}

	public void setHostnameVerifier(X509HostnameVerifier verifier) {
		task.hostnameVerifier = verifier;
		super.setHostnameVerifier(task.hostnameVerifier);
	}
}

/*
 * Forwards client and server certificate checks, and the list of accepted issuers, to the
 * platform's default X509 trust manager, so certificates are judged against the system trust
 * store. Each instance builds its own delegate when the field initialiser runs.
 */
package com.nq.mdm.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class PlatformTrustManager implements TrustManager,
		X509TrustManager
{
	//平台默认的证书校验
	private final X509TrustManager platform = platformTrustManager();

	/**
	 * 平台默认的X509TrustManager(系统信任的证书)
	 */
	public static X509TrustManager platformTrustManager()
	{
		try {
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the system default trust store.
			factory.init((KeyStore) null);
			// Takes the first manager the factory returns; the cast throws ClassCastException if
			// that one is not an X509TrustManager.
			return (X509TrustManager) factory.getTrustManagers()[0];
		} catch (GeneralSecurityException e) {
			// Wrapping the checked exception lets the field initialiser call this method; a
			// failure then surfaces when the instance is created.
			throw new IllegalStateException(e);
		}
	}

	//客户端证书按平台默认规则校验
	@Override
	public final void checkClientTrusted(
			X509Certificate[] certificates, String authType) throws CertificateException
	{
		platform.checkClientTrusted(certificates, authType);
	}

	//服务端证书按平台默认规则校验，不受信任的证书抛出异常
	@Override
	public final void checkServerTrusted(
			X509Certificate[] certificates, String authType) throws CertificateException
	{
		platform.checkServerTrusted(certificates, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers()
	{
		return platform.getAcceptedIssuers();
	}

}

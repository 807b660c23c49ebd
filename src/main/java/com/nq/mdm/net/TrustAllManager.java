package com.nq.mdm.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements TrustManager,
		X509TrustManager
{

	//所有的客户端认证都是通过
	@Override
	public final void checkClientTrusted(
			X509Certificate[] certificates, String authType)
	{

	}

	//所有的服务端证书都通过
	@Override
	public final void checkServerTrusted(
			X509Certificate[] certificates, String authType)
	{

	}

	@Override
	public final X509Certificate[] getAcceptedIssuers()
	{
		return null;
	}

}

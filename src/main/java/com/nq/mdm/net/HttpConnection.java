/*
 * Performs one blocking HTTP or HTTPS request for a prepared URL and body, and hands the result to
 * another thread. A caller sets the url, content type, body and proxy, calls reset, then runs
 * sendRequest on a worker thread. Meanwhile waitForResponse blocks on this object's monitor until
 * the finally block sets done and notifies. response.code records how far the exchange got before
 * any failure, and cancel sets a flag that the write loop, the read loop and waitForResponse all
 * check.
 */
package com.nq.mdm.net;

import android.content.Context;
import android.text.TextUtils;

import com.nq.mdm.operator.AppConfig;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.DeviceInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public final class HttpConnection {

	private URL url;//网络连接访问的url地址
	private byte[] requestBody;	//请求数据
	private HttpResponse response = null; //请求返回的响应结果对象
	private boolean done = false; //请求是否完成
	private boolean succeeded = false; //请求是否成功
	private boolean aborted; //请求是否取消
	private boolean useProxy = false; //是否使用代理
	private Proxy proxy = null; //代理对象
	private String extraHeader = "";
	private String requestMethod = "POST"; //请求的方法
	private String contentType = null;  //请求的数据格式类型
	private int bytesRead = 0; //已读取的响应字节数
	
	//主机名称按平台默认规则验证
	HostnameVerifier hostnameVerifier = new PlatformHostnameVerifier(
			this);

	/**
	 * 构造请求、发送请求、获取响应
	 * @param context
	 */
	public synchronized void sendRequest(Context context){
		HttpURLConnection conn = null;
		MdmLogger.info("NqHttp", "url#" + this.url);
		try {
			//HTTPS请求处理，证书按平台默认规则验证
		    TrustManager[] trustManager = {new PlatformTrustManager()};
		    SSLContext sslContext;
			try {
				// If the SSL protocol name is unavailable, TLS is requested instead; a failure
				// there too goes to the outer catch and fails the request.
				sslContext = SSLContext.getInstance("SSL");
			} catch (Exception e) {
				MdmLogger.debug("NqHttp", "不支持SSL，准备使用TLS");
				sslContext = SSLContext.getInstance("TLS");
			}
			// 初始化SSLContext
			sslContext.init(null, trustManager, null);
			// These calls change the defaults for every HttpsURLConnection opened afterwards in
			// the process, not just this one, and they are reapplied on each request.
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
					.getSocketFactory());
			// 主机名称按平台默认规则验证
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
			
			//1.打开网络连接，使用代理
			if (this.useProxy) {
				conn = (HttpURLConnection) this.url.openConnection(this.proxy);
			} else {
				conn = (HttpURLConnection) this.url.openConnection();
			}
			MdmLogger.info("NqHttp", "1.1#start");
			// The response object is created only after the connection opens. Its code starts at
			// 2003, so a failure during header setup reports 2003; it moves to 2004 while writing
			// and 2005 while awaiting the status, and a caught exception leaves the last stage
			// value in place.
			this.response = new HttpResponse(this);
			//联网错误码
			this.response.code = 2003;
			//2.设置请求的header信息
			MdmLogger.info("NqHttp", "1.2#initHttpRequestHeader");
			// 允许写入请求数据
			conn.setDoOutput(true);
			// 允许读取响应
			conn.setDoInput(true);
			conn.setUseCaches(false);//用户不使用缓存数据
			// 跟随重定向
			conn.setInstanceFollowRedirects(true);
			// 接受任意类型的响应
			conn.setRequestProperty("Accept", "*/*");
			// 设定Connection的方式
			conn.setRequestProperty("Connection", "keep-alive");
			// 设置类型
			if (!TextUtils.isEmpty(this.contentType)) {
				// A null or empty contentType sends no Content-type header, which is the case for
				// user-server requests.
				conn.setRequestProperty("Content-type", this.contentType);
			}
			// 设定请求的方法为"POST"方式
			conn.setRequestMethod(this.requestMethod);
			// 设置连接超时
			conn.setConnectTimeout(AppConfig.connectTimeout);
			// 设置读取超时 毫秒
			conn.setReadTimeout(90000);
			
			this.response.code = 2004;
			
			//3.往服务器写入请求参数
			MdmLogger.info("NqHttp", "1.3#sendData2Server");
			writeRequestBody(conn);
			
			this.response.code = 2005;
			//4.获取响应的数据
			MdmLogger.info("NqHttp", "1.4#getResponse");
			//获取联网的响应的数据
			int responseCode = conn.getResponseCode();
			MdmLogger.info("NqHttp", "1.5#connect success responseCode:"
					+ responseCode);
			// Once the status is stored, a later failure in readResponseBody leaves code at that
			// status with a null body; for example, getInputStream throws for a 4xx status.
			this.response.code = responseCode;
			this.response.body = readResponseBody(conn);
			//5.联网处理成功标识
			this.succeeded = true;
		} catch (Exception e) {
			e.printStackTrace();
			MdmLogger.error("NqHttp", "sendRequest error:"+e.getMessage());
			// Runs for any exception during the exchange, after which body stays null.
			DeviceInfo.handleNetworkError(context);
			this.succeeded = false;
		} finally {
			//断开连接，回收网络资源
			this.done = true;
			if (conn != null)
				conn.disconnect();
			// done is set in finally and notify wakes the thread in waitForResponse, so the waiter
			// is released on success and failure alike; without this the caller would stay
			// blocked.
			notify();
		}
	}

	
	/**
	 * 服务器返回的结果对象
	 */
	public synchronized HttpResponse waitForResponse() {
		// Loops because wait can return without a notify. Waiting releases this monitor, which
		// lets the worker enter the synchronized sendRequest. An interrupt or an abort returns
		// null instead of a response.
		while (!this.done)
			try {
				wait();
			} catch (InterruptedException e) {
				return null;
			}
		if (this.aborted) {
			return null;
		}
		return this.response;
	}
	
	/**
	 * 初始化对象信息
	 */
	public final void reset() {
		// Must run before the worker starts: a done flag still true from the previous request
		// would let waitForResponse return at once with the old response. aborted is also cleared
		// here, so a cancel issued between requests is dropped.
		this.done = false;
		this.succeeded = false;
		this.aborted = false;
	}
	
	/**
	 * 取消联网
	 */
	public final void cancel() {
		// Only sets the flag and does not interrupt a blocking connect or read; the write and read
		// loops notice it between 512-byte chunks.
		this.aborted = true;
	}
	

	//初始化网络访问url
	public final void setUrl(URL url) {
		this.url = url;
	}
	
	//初始化网络访问的url字符串
	public final void setUrlString(String url) {
		URL parsedUrl = null;
		try {
			// A malformed string leaves url null instead of throwing, so the failure only shows
			// when sendRequest tries to open it.
			parsedUrl = new URL(url);
		} catch (MalformedURLException e) {

		}
		this.url = parsedUrl;
	}

	public final void setRequestBytes(byte[] data) {
		// data must be non-null, since its length is read for the log before it is stored.
		MdmLogger.info("Request", "setRequestBytes_Len:"
				+ data.length);
		this.requestBody = data;
	}
	
	/**
	 * 设置代理方式
	 * @param proxy
	 */
	public final void setProxy(Proxy proxy) {
		this.useProxy = true;
		this.proxy = proxy;
	}
	
	/**
	 * 不使用代理
	 */
	public final void clearProxy() {
		this.useProxy = false;
	}
	
	/**
	 * 设置请求的数据格式类型
	 * @param contentType
	 */
	public final void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	/**
	 * 写入请求的数据
	 * @param conn
	 * @throws IOException
	 */
	private void writeRequestBody(HttpURLConnection conn) throws IOException {
		// Nothing is written when there is no body or the request is already cancelled; with no
		// body, no output stream is opened at all.
		if ((this.requestBody != null) && (!this.aborted)) {
			OutputStream out = conn.getOutputStream();
			MdmLogger.info("NqHttp", "1.2.1");
			ByteArrayInputStream in = new ByteArrayInputStream(
					this.requestBody);
			MdmLogger.info("NqHttp", "1.2.2");
			int read = 0;
			byte[] buffer = new byte[512];
			// Copies the body in 512-byte chunks and flushes after each one; for example, a
			// 1300-byte body goes out as 512, 512 and 276 bytes. A cancel stops at the next chunk,
			// leaving a partial body on the wire.
			while ((read = in.read(buffer, 0, 512)) != -1) {
				if (this.aborted) {
					break;
				}
				out.write(buffer, 0, read);
				out.flush();
			}
			MdmLogger.info("NqHttp", "1.2.3");
			in.close();
			out.close();
		}
	}
	
	/**
	 * 获取响应的数据
	 * @param connection
	 * @return
	 * @throws IOException
	 */
	private byte[] readResponseBody(HttpURLConnection connection)
			throws IOException {

		// Returns null when already cancelled. The waiter never sees this null body, because
		// waitForResponse itself returns null on abort.
		if (!this.aborted) {
			ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
			//获取响应数据
			BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
			MdmLogger.info(
					"NqHttp",
					"responseLen#" + connection.getContentLength());
			byte[] buffer = new byte[512];
			int responseLen = 0;
			int read = 0;

			while ((read = in.read(buffer, 0, 512)) != -1) {
				this.bytesRead += read;
				if (this.aborted) {
					break;
				}
				bodyStream.write(buffer, 0, read);
				// The 10485760-byte cap is checked after each write, so with full 512-byte chunks
				// reading stops at exactly that size and the rest of the stream is not read.
				responseLen += read;
				// 最多读取10M
				if (responseLen >= 10485760) {
					break;
				}
			}
			//关闭输入流，释放网络资源
			in.close();
			byte[] body = bodyStream.toByteArray();

			StringBuffer headerBuf = new StringBuffer();
			
			// Only the first 16 bytes are logged, as signed values in brackets; for example, a
			// first byte of 0xFF logs as [-1].
			if ((body.length) > 0) {
				//输出响应的前16个字节
				for (int index = 0; index < 16 && index < body.length; index++) {
					headerBuf.append("["
							+ body[index] + "] ");
				}
			}
			MdmLogger.info("NqHttp",
					"1.6#response_header:" + headerBuf.toString());
			// toString decodes with the platform default charset, which affects only this log
			// line; the returned bytes are unchanged.
			MdmLogger.info("NqHttp",
					"1.7#reponse_content:"
							+ bodyStream.toString());

			return bodyStream.toByteArray();
		}
		return null;
	}
}

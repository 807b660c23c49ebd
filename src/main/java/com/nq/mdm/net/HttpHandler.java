/*
 * Chooses between the user server URL and the mam server URL, and starts an asynchronous request
 * on its single HttpConnection. Both URLs are built from string resources formatted with the
 * address from NetworkUtils, then cached in static fields shared by all instances. A reset method
 * must be called before a new instance picks up a changed address. send and sendText copy the
 * request to a log file, prime the connection and start a ConnectThread, and getResponse then
 * blocks until that thread finishes.
 */
package com.nq.mdm.net;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.PelnoZo.R;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.NetworkUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

public final class HttpHandler {

	private static String mamServerUrl = null;	//mam服务器地址
    private static String fallbackUrl = null;
    private static String userServerUrl = null;	//用户服务器地址
    private URL userUrl;	//用户服务器链接
    private URL mamUrl;		//mam服务器链接
	
    //链接处理
    HttpConnection connection = new HttpConnection();
	
	public HttpHandler(Context context) {
		try {
            // Each static string is computed once and reused by later instances, while each
            // instance still parses it into its own URL. If the user URL fails to parse, the
            // exception skips the mam lines and both URLs stay null.
            if (HttpHandler.userServerUrl == null) {
                HttpHandler.userServerUrl = context.getString(R.string.user_server_url,
                		NetworkUtils.getServerAddress(context));
            }
            this.userUrl = new URL(HttpHandler.userServerUrl);
            if (HttpHandler.mamServerUrl == null) {
                HttpHandler.mamServerUrl = context.getString(R.string.mam_server_url,
                		NetworkUtils.getServerAddress(context));
            }
            this.mamUrl = new URL(HttpHandler.mamServerUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
	
	
	/**
	 * Only clears the cached string: instances already created keep their parsed URL, and the next
	 * constructor rebuilds the string.
	 */
	public static void resetUserServerUrl() {
        HttpHandler.userServerUrl = null;
    }
	
	public static void resetFallbackUrl() {
        HttpHandler.fallbackUrl = null;
    }
	
	public static void resetMamServerUrl() {
        HttpHandler.mamServerUrl = null;
    }
	
	/**
	 * Returns the value from doRequest, which is always 1 and says nothing about success; the
	 * outcome comes from getResponse.
	 */
	public final int send(final Context context, final byte[] data, Handler handler) {
		return doRequest(context, data, handler,this.userUrl, null);
    }
	
	public final void cancel() {
        this.connection.cancel();
    }
	
	public final void setProxy(Proxy proxy) {
        this.connection.setProxy(proxy);
    }
	
	public final int sendText(final Context context, final byte[] data, Handler handler) {
        return doRequest(context, data, handler, this.mamUrl, "text/plain");
    }
	
	private int doRequest(Context context,byte[] data,
			Handler handler,URL url,String contentType) {
		MdmLogger.debug("HttpHandler", "connect to: " + url + " ,contentType: " + contentType);
		try {
			// Decoding as UTF-8 serves only the log file; the bytes sent are the original array.
			String requestText = new String(data, "UTF-8");
			String status = Environment.getExternalStorageState();
			// The log is written only when the external storage state is MEDIA_MOUNTED, into the
			// app's files directory. The file is opened without append, so only the latest request
			// is kept.
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				// 请求报文只记录在应用私有目录，其他应用读不到
				File fileFolder = context.getFilesDir();
				File fileObj = new File(fileFolder, "RequestLog.xml");
				try {
					if (!fileFolder.isDirectory()) {
						fileFolder.mkdirs();
					}
					if (!fileObj.exists()) {
						fileObj.createNewFile();
					}
					FileOutputStream target = new FileOutputStream(fileObj, false);
					OutputStreamWriter streamWriter = new OutputStreamWriter(target, "UTF-8");
					BufferedWriter bufferedWriter = new BufferedWriter(
							streamWriter);
					try {
						bufferedWriter.write(requestText + "\r\n");
					} finally {
						bufferedWriter.close();
					}
				} catch (Exception e) {
					// A logging failure is swallowed and the request is still sent.
					e.printStackTrace();

				}
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			MdmLogger.error("HttpHandler", e1.getMessage());
			MdmLogger.error("HttpHandler", e1.getStackTrace().toString());
		}
		// These setters must come before reset and the thread start, because the worker reads the
		// url, content type and body as soon as it runs. reset must also precede start, so that a
		// done flag left by the previous request cannot release getResponse early.
		this.connection.setUrl(url);
		this.connection.setContentType(contentType);
		this.connection.setRequestBytes(data);
		this.connection.reset();
		new ConnectThread(this, context, handler).start();
		int result = 1;
		MdmLogger.debug("HttpHandler", "connect result: " + result);
		return result;
	}
	
	public final HttpResponse getResponse() {
        // Blocks the caller until the worker finishes, and returns null if the wait is interrupted
        // or the request was cancelled.
        return this.connection.waitForResponse();
    }


	public final void clearProxy() {
        this.connection.clearProxy();
    }
}

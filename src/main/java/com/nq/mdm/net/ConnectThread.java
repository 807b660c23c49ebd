/*
 * Runs one HttpConnection.sendRequest on its own thread, while the caller blocks in
 * waitForResponse until sendRequest sets done and notifies.
 */
package com.nq.mdm.net;

import android.content.Context;
import android.os.Handler;

/**
 * HTTP联网执行
 */
final class ConnectThread extends Thread
{
	private final Handler handler;

	private final Context cxt;
	
	final HttpHandler httpHandler;
	
	ConnectThread(HttpHandler httpHandler, Context cxt,Handler handler) {
		this.httpHandler = httpHandler;
		this.cxt = cxt;
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		//联网连接
		this.httpHandler.connection.sendRequest(this.cxt);
	}
	
}

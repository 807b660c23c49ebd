/*
 * Base thread holding an AccountProcessor built from the context; cancel flags the thread,
 * interrupts it and cancels the processor.
 */
package com.nq.mam.download;

import android.content.Context;

import com.nq.mdm.net.AccountProcessor;

public class DownloadThread extends Thread {
	protected AccountProcessor httpNetWorker;
	protected volatile boolean cancelRequested;

	public DownloadThread(Context context) {
		this.httpNetWorker =  new AccountProcessor(context);
	}

	/**
	 * 
	 * @function 取消下载
	 */
	public void cancel() {
		// Volatile so the running thread sees it.
		this.cancelRequested = true;
		this.interrupt();
		this.httpNetWorker.cancel();
	}
}

/*
 * Returned when binding FileDownloadService, so a caller in the same process can cast the IBinder
 * and reach the service object directly.
 */
package com.nq.mam.service;

import android.os.Binder;

/**
 * Local binder of FileDownloadService: a client in this process reaches the listener API of the
 * service (add/remove/update listeners) through getService().
 */
public final class DownloadBinder extends Binder {
	private final FileDownloadService service;

	DownloadBinder(FileDownloadService service) {
		this.service = service;
	}

	/**
	 * AppListAdapter casts the binder to this class and keeps the returned service until the
	 * connection drops.
	 */
	public final FileDownloadService getService() {
		return service;
	}
}

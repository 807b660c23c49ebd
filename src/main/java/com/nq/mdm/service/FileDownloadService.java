/*
 * Takes a DownloadFile from the start intent and hands it to a fresh DownloadTask, so each start
 * runs its own background download. The outcome is reported later by that task, not here.
 */
package com.nq.mdm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nq.mdm.net.response.info.DownloadFile;
import com.nq.mdm.operator.MdmLogger;

public class FileDownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null || intent.getExtras() == null) {
			MdmLogger.debug("FileDownloadService", "\u6ca1\u6709extra\u4fe1\u606f\uff0c\u76f4\u63a5\u8fd4\u56de");
			return 0;
		}

		// A missing parcelable reaches the task as null, which ends it with code 11 and no report.
		DownloadFile downloadFile = intent.getExtras().getParcelable("downloadFile");
		MdmLogger.debug("FileDownloadService", "\u6536\u5230\u4e0b\u8f7d\u914d\u7f6e\uff1a" + downloadFile);
		DownloadTask task = new DownloadTask(this);
		task.execute(downloadFile);

		return 0;
	}
}

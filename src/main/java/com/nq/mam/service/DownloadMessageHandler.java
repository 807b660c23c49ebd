/*
 * Shows toasts on the service's application context for two message codes and ignores all others.
 * Because dispatchMessage itself is overridden without calling super, Runnables posted to this
 * handler never run.
 */
package com.nq.mam.service;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.PelnoZo.R;

final class DownloadMessageHandler extends Handler {
	final FileDownloadService service;

	DownloadMessageHandler(FileDownloadService service) {
		this.service = service;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 2:
			// For what 2, a non-null obj is appended to the error text as detail.
			if (msg.obj != null) {
				Toast.makeText(
						service.getApplicationContext(),
						service.getApplicationContext().getString(R.string.app_download_error2)
								+ msg.obj, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(service.getApplicationContext(), service.getApplicationContext().getString(R.string.app_download_error1),
						Toast.LENGTH_LONG).show();
			}
			break;
		case 10:
			// String.valueOf turns a null obj into the text "null" instead of throwing.
			Toast.makeText(service.getApplicationContext(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
			break;
		}
	}
}

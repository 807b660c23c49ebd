/*
 * Positive-button handler for the Wi-Fi warning in AppUtil.downloadFile: it keeps the download
 * arguments and, when clicked, sends the same request through startDownloadService, whatever
 * dialog or button fired.
 */
package com.nq.mam.install;

import android.content.Context;
import android.content.DialogInterface;

final class WifiDownloadClickListener implements
		DialogInterface.OnClickListener {

	private final Context context;

	private final String id;
	private final String name;
	private final String packageName;
	private final boolean isUpdate;

	WifiDownloadClickListener(Context context, String id, String name,
			String pkgName, boolean isUpdate) {
		this.context = context;
		this.id = id;
		this.name = name;
		this.packageName = pkgName;
		this.isUpdate = isUpdate;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int whichButton) {
		AppUtil.startDownloadService(context, id, name, packageName, isUpdate);
	}

}

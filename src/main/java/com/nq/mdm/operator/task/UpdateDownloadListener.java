/*
 * Handles the OK button of the update dialog. It passes the package name and the VersionInfo's URL
 * and version name to AppUtil.forceInstall, then shows a short toast that the update runs in the
 * background. It reads the Context through the UpdateChecker that created it.
 */
package com.nq.mdm.operator.task;

import android.content.DialogInterface;
import android.widget.Toast;

import com.PelnoZo.R;
import com.nq.mam.install.AppUtil;
import com.nq.mdm.net.response.info.VersionInfo;

final class UpdateDownloadListener implements DialogInterface.OnClickListener {
	
	final UpdateChecker outer;
	private final VersionInfo updateInfo;
	
	UpdateDownloadListener(UpdateChecker outer, VersionInfo info){
		this.outer = outer;
		this.updateInfo = info;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppUtil.forceInstall(outer.context, "-1",
				"DeviceAgent", outer.context.getPackageName(), updateInfo.url,
				updateInfo.lastedVersion);
		Toast.makeText(outer.context,
				outer.context.getString(R.string.update_in_background),
				Toast.LENGTH_SHORT).show();
	}
}

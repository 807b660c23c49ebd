/*
 * Opens the system uninstall screen for the package stored under PACKAGE at this row's position in
 * the activity's uninstallList. For example, a.b becomes package:a.b.
 */
package com.nq.mdm.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

// 卸载按钮监听器
final class UninstallClickListener implements View.OnClickListener {
	private final int position;

	UninstallClickListener(AppUninstallAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		Uri packageUri = Uri.parse("package:"
				+ adapter.activity.uninstallList.get(position).get("PACKAGE"));
		Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		adapter.activity.startActivity(intent);
	}

	AppUninstallAdapter adapter;
}

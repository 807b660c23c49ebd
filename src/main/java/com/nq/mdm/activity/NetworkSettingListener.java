/*
 * Dialog button handler on RegisterActivity that starts the system wireless settings screen
 * through Settings.ACTION_WIRELESS_SETTINGS, whichever button index it receives.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system network settings from the "no network" dialog.
 */
final class NetworkSettingListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;

	NetworkSettingListener(RegisterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}

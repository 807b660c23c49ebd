/*
 * Maps a tap on the settings list, by row position, to an action: rows 0 to 2 open the help,
 * license and support pages in MDMWebActivity, row 3 opens AboutActivity, row 4 starts a version
 * check, row 5 opens SpeedTestActivity and row 6 opens MDMTestActivity. Other positions do
 * nothing. The first four rows also record an analytics event.
 */
package com.nq.mdm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.PelnoZo.R;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.AppConfig;
import com.nq.mdm.operator.NetworkUtils;

final class SettingItemClickListener implements AdapterView.OnItemClickListener {
	final SettingActivity activity;

	SettingItemClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> adapterview, View view,
			int position, long l) {
		Intent intent = new Intent();
		// The row order of the settings list must match these positions; reordering the rows
		// changes what each one opens.
		switch (position) {
		default:
			break;
		case 0:
			AnalyticsHelper.recordEvent(activity.getApplicationContext(),
					"click_settings", "help");
			intent.setClass(activity.context, MDMWebActivity.class);
			intent.putExtra(AppConfig.EXTRA_TITLE, activity.getString(R.string.setting_info_help));
			// The page URL is formatted from the string resource with the current server address,
			// so it follows whatever server registration stored.
			intent.putExtra(AppConfig.EXTRA_URL, activity.context.getString(R.string.setting_help_url,new Object[] {NetworkUtils.getServerAddress(activity.context)}));
			activity.startActivity(intent);
			break;
		case 1:
			AnalyticsHelper.recordEvent(activity.getApplicationContext(),
					"click_settings", "license");
			intent.setClass(activity.context, MDMWebActivity.class);
			intent.putExtra(AppConfig.EXTRA_TITLE, activity.getString(R.string.setting_info_license));
			intent.putExtra(AppConfig.EXTRA_URL, activity.context.getString(R.string.setting_license_url,new Object[] {NetworkUtils.getServerAddress(activity.context)}));
			activity.startActivity(intent);
			break;
		case 2:
			AnalyticsHelper.recordEvent(activity.getApplicationContext(),
					"click_settings", "support");
			intent.setClass(activity.context, MDMWebActivity.class);
			intent.putExtra(AppConfig.EXTRA_TITLE, activity.getString(R.string.setting_info_support));
			intent.putExtra(AppConfig.EXTRA_URL, activity.context.getString(R.string.setting_support_url,new Object[] {NetworkUtils.getServerAddress(activity.context)}));
			activity.startActivity(intent);
			break;
		case 3:
			AnalyticsHelper.recordEvent(activity.getApplicationContext(),
					"click_settings", "about");
			intent.setClass(activity.context, AboutActivity.class);
			activity.startActivity(intent);
			break;
		case 4:
			SettingActivity.startVersionCheck(activity);
			break;
		case 5:
			intent.setClass(activity.context, SpeedTestActivity.class);
			activity.startActivity(intent);
			break;
		case 6:
			intent.setClass(activity.context, MDMTestActivity.class);
			// This row starts through activity.context with FLAG_ACTIVITY_NEW_TASK, which lets the
			// start work even when that context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.context.startActivity(intent);
			break;
		}
	}
}

/*
 * Maps taps on the main menu grid to actions by position. Positions 0 to 3 and 5 each start one
 * activity: MsgCenterActivity, DataManagerActivity, SystemManagerActivity, SystemSettingActivity
 * or AboutActivity. Position 4 runs an UpdateChecker task instead.
 */
package com.nq.mdm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nq.mdm.operator.task.UpdateChecker;

final class MainMenuItemClickListener implements AdapterView.OnItemClickListener
{
    final NewMainActivity activity;

    MainMenuItemClickListener(final NewMainActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView adapterView, View view,
			int position, long id) {
		Intent intent;
		// The main activity is not finished here, so each started screen opens on top of it.
		switch (position) {
		case 0:
			intent = new Intent(this.activity, MsgCenterActivity.class);
			this.activity.startActivity(intent);
			break;
		case 1:
			intent = new Intent(this.activity, DataManagerActivity.class);
			this.activity.startActivity(intent);
			break;
		case 2:
			intent = new Intent(this.activity, SystemManagerActivity.class);
			this.activity.startActivity(intent);
			break;
		case 3:
			intent = new Intent(this.activity, SystemSettingActivity.class);
			this.activity.startActivity(intent);
			break;
		case 4:
			// Position 4 (the update item) checks for a new client version. Positions above 5 do nothing.
			new UpdateChecker(this.activity).execute(new Void[0]);
			break;
		case 5:
			intent = new Intent(this.activity, AboutActivity.class);
			this.activity.startActivity(intent);
		}
	}
}

/*
 * Refreshes the data list when its broadcast arrives by telling the list's adapter that its data
 * changed.
 */
package com.nq.mdm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SimpleCursorAdapter;

// 广播接收器
final class DataListReceiver extends BroadcastReceiver {
	DataListReceiver(DataListActivity activity) {
		this.activity = activity;
	}

	/**
	 * The list adapter must be a support SimpleCursorAdapter, or the cast fails. Rows are rebound
	 * from its current cursor, and no new query is run here.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// 数据发生变化，重新加载ListView
		((SimpleCursorAdapter) (activity.listView.getAdapter()))
				.notifyDataSetChanged();
	}

	// 持有主Activity引用
	DataListActivity activity;
}

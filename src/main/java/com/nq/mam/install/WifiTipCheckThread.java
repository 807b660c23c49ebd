/*
 * Checks off the caller's thread whether PushAppDao holds any apps and, if so, posts a
 * WifiTipLauncher to the handler with a 10000 ms delay.
 */
package com.nq.mam.install;

import android.content.Context;
import android.os.Handler;

import com.nq.mdm.dao.PushAppDao;
import com.nq.mdm.db.DatabaseHelper;

import java.util.List;

final class WifiTipCheckThread extends Thread {
	private final Context context;
	private final Handler handler;

	WifiTipCheckThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public final void run() {
		PushAppDao db = DatabaseHelper
				.getPushAppDao(context);
		if (db != null) {
			List appInfoList = db.getAllApps();
			if (appInfoList != null && appInfoList.size() > 0) {
				handler.postDelayed(new WifiTipLauncher(this,context), 10000);
			}
			// The DAO is closed whether or not a tip was scheduled; a null DAO skips everything.
			db.close();
		}
	}
}

/*
 * Extras carry alarmFrequency in minutes; a missing bundle, a missing key (read as -1) or a value
 * of zero or less leaves the timer untouched.
 */
package com.nq.mdm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nq.mdm.operator.MdmLogger;

/**
 * Restart the white-list checker timer with the received frequency and run a check.
 *
 */
final class WhiteCheckerAlarmReceiver extends BroadcastReceiver {
	final MDMService service;

	WhiteCheckerAlarmReceiver(MDMService s) {
		this.service = s;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			long lFrequency = bundle.getLong("alarmFrequency", -1);
			if (lFrequency > 0) {
				MdmLogger.debug("MDMService", "更新白名单检查计时器：" + lFrequency);
				// setContext comes first because checkWhiteList reads that context; a frequency of
				// 5 becomes 5 × 60 × 1000 = 300000 ms.
				WhiteCheckerTimer.getInstance().setContext(service.getApplicationContext());
				WhiteCheckerTimer.getInstance().restartTimer(
						lFrequency * 60 * 1000);
				
				// Runs one check right away on a new thread, in addition to the scheduled ones.
				WhiteCheckerThread thread = new WhiteCheckerThread(this);
				thread.start();
			}
		}
	}

}

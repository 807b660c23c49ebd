/*
 * Runs the download part of the speed test on its own thread: it creates a SpeedTester for the
 * download URL and file, stores it on the activity so a cancel can reach it, starts it and waits
 * at most 30 seconds before cancelling it if it is still alive.
 */
package com.nq.mdm.activity;

import com.PelnoZo.R;
import com.nq.mdm.activity.push.SpeedTester;
import com.nq.mdm.operator.AppConfig;

final class SpeedTestDownloadTask implements Runnable {
	final SpeedTestHandler handler;

	SpeedTestDownloadTask(SpeedTestHandler handler) {
		this.handler = handler;
	}

	public final void run() {
		try {
			SpeedTester tester = new SpeedTester(
					handler.activity.handler,
					handler.activity.getApplication(), handler.activity.getString(R.string.speed_test_download_url), AppConfig.SPEED_TEST_FILE);
			handler.activity.speedTester = tester;
			handler.activity.speedTester.start();
			handler.activity.speedTester.join(30000L);
			if (handler.activity.speedTester.isAlive()) {
				handler.activity.speedTester.cancel();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}

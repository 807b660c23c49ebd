/*
 * Drives the speed test on the main thread. Code 2, posted 30 seconds after the start, stops the
 * request phase, keeps its count and starts the download thread; code 1 stores the download size
 * and shows the results; code 123 cancels everything.
 */
package com.nq.mdm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class SpeedTestHandler extends Handler {
	final SpeedTestActivity activity;

	SpeedTestHandler(SpeedTestActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		default:
			break;
		case 1:
			// Once a cancel has set running to false, late results are not shown and the delayed
			// code 2 starts no download.
			if(activity.running) {
				final Bundle data = msg.getData();
				if(data != null) {
					activity.downloadSize = data.getLong("speed_download");
				}
				SpeedTestActivity.showResult(activity);
			}
			break;
		case 2:
			activity.requestCount = SpeedTestActivity.stopRequests(activity);
			if(activity.running) {
				new Thread(new SpeedTestDownloadTask(this)).start();
			}
			break;
		case 123:
			System.out.println("OPERATION_CANCELLED");
			activity.running = false;
			SpeedTestActivity.stopRequests(activity);
			if(activity.speedTester != null) {
				activity.speedTester.cancel();
			}
			activity.dismissProgress();
			break;
		}
	}
}

/*
 * Starts a speed test: marks it running, starts the requests, shows progress and schedules code 2
 * after 30 seconds to end the request phase and begin the download.
 */
package com.nq.mdm.activity;

import android.view.View;

final class SpeedTestStartListener implements View.OnClickListener {
	final SpeedTestActivity activity;

	SpeedTestStartListener(SpeedTestActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		this.activity.running = true;
		SpeedTestActivity.startRequests(this.activity);
		SpeedTestActivity.showProgress(this.activity);
		this.activity.handler.sendEmptyMessageDelayed(2, 30000L);
	}
}

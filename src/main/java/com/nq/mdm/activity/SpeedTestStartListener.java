package com.nq.mdm.activity;

import android.os.Handler;
import android.view.View;

final class SpeedTestStartListener implements View.OnClickListener {
	final SpeedTestActivity activity;

	SpeedTestStartListener(SpeedTestActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View paramView) {
		this.activity.running = true;
		this.activity.prepareSpeedTest();
		this.activity.showSpeedTestProgress();
		Handler handler = this.activity.handler;
		handler.sendEmptyMessageDelayed(2, 30000L);
	}
}

package com.PelnoZo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.nq.mdm.service.MDMService;

final class ServiceStartHandler extends Handler {

	final SplashHandler splashHandler;

	ServiceStartHandler(final SplashHandler paramSplashHandler) {
		this.splashHandler = paramSplashHandler;
	}

	@Override
	public final void handleMessage(final Message msg) {
		Intent localIntent = new Intent(splashHandler.activity, MDMService.class);
		splashHandler.activity.startService(localIntent);

		msg.obj = null;

	}

}

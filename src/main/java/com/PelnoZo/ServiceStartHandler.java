/*
 * When SplashHandler's DelayThread delivers a message, starts MDMService using the RegCenter
 * activity held by SplashHandler as the context. The message's obj is then cleared.
 */
package com.PelnoZo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.nq.mdm.service.MDMService;

final class ServiceStartHandler extends Handler {

	final SplashHandler splashHandler;

	ServiceStartHandler(final SplashHandler splashHandler) {
		this.splashHandler = splashHandler;
	}

	@Override
	public final void handleMessage(final Message msg) {
		Intent intent = new Intent(splashHandler.activity, MDMService.class);
		splashHandler.activity.startService(intent);

		msg.obj = null;

	}

}

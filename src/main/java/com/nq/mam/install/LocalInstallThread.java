/*
 * Runs a silent install of the APK at path through the device control operator, off the caller's
 * thread. A true result leads to AppUtil.onInstallSuccess, while false or any exception leads to
 * onInstallFailure with the package name.
 */
package com.nq.mam.install;

import android.content.Context;

import com.nq.mam.app.MAMApp;

final class LocalInstallThread extends Thread {
	
	 private final MAMApp app;
	 private final String path;
	 private final Context context;
	 private final String id;
	 private final String packageName;
	 
	LocalInstallThread(MAMApp app,String path,Context context,String id,String packageName){
		this.app = app;
		this.path = path;
		this.context = context;
		this.id = id;
		this.packageName = packageName;
	}

	@Override
	public final void run() {

		try {
			boolean installSuc = app.getDeviceControlOperator().installPackage(path);
			if (installSuc) {
				AppUtil.onInstallSuccess(context, id);
			} else {
				AppUtil.onInstallFailure(context, id, packageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtil.onInstallFailure(context, id, packageName);
		}
	}
}

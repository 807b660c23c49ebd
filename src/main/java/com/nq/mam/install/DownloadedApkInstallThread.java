/*
 * Runs one install through the device-control operator on its own thread and reports the outcome
 * through AppUtil.
 */
package com.nq.mam.install;

import android.content.Context;

import com.nq.mam.app.MAMApp;

/**
 * Installs a caller-supplied APK off the calling thread. Any exception, like a false result, is
 * reported through onInstallFailure.
 */
final class DownloadedApkInstallThread extends Thread {
	
	 private final MAMApp app;
	 private final String path;
	 private final Context context;
	 private final String id;
	 private final String packageName;

	DownloadedApkInstallThread(MAMApp app,String path,Context context,String id,String packageName){
		this.app = app;
		this.path = path;
		this.context = context;
		this.id = id;
		this.packageName = packageName;
	}

	@Override
	public final void run() {
		try {
			// The catch sends any exception, whether from getting the operator or from the
			// install, to the same failure path as a false result.
			boolean isInstall = app.getDeviceControlOperator().installPackage(path);
			if (isInstall) {
				// 程序安装成功
				AppUtil.onInstallSuccess(context, id);
			} else {
				// 安装失败
				AppUtil.onInstallFailure(context, id, packageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtil.onInstallFailure(context, id, packageName);
		}
	}
}

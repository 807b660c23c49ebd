/*
 * Static helpers that drive the install lifecycle of managed apps. Downloads start by sending
 * intents to FileDownloadService. Installs and uninstalls run through the device control operator
 * when MAMApp reports silent install enabled, and through AppInstallActivity or
 * AppUninstallActivity otherwise. The outcome callbacks send ordered status broadcasts and pass
 * reporting to services or OperatorExecutor. Wi-Fi checks gate downloads marked Wi-Fi only,
 * through a confirmation dialog or a delayed tip activity. installApp, installDownloadedApk and
 * uninstallApp are static synchronized, so they share the class lock and never overlap, though the
 * silent install threads they start keep running after the lock is released.
 */
package com.nq.mam.install;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import com.PelnoZo.R;
import com.nq.mam.activity.AppInstallActivity;
import com.nq.mam.activity.AppUninstallActivity;
import com.nq.mam.app.MAMApp;
import com.nq.mam.service.FileDownloadService;
import com.nq.mdm.operator.AppConfig;
import com.nq.mdm.activity.push.AppEntryManager;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.AppInfo;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.operator.DocType;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.MdmProviderUris;
import com.nq.mdm.operator.OperatorExecutor;
import com.nq.mdm.service.FileSyncService;

import java.io.File;
import java.util.List;

public final class AppUtil {
	/**
	 * 启动app
	 * 
	 * @param context
	 * @param pkgName
	 */
	public static final void launchApp(Context context, String pkgName) {
		Intent intent = new Intent();
		PackageManager packageManager = context.getPackageManager();
		// Asks the package manager for the package's launcher intent; any exception while starting
		// it is logged and shown to the user as a long toast instead of propagating.
		intent = packageManager.getLaunchIntentForPackage(pkgName);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			MdmLogger.error("AppUtil", e.toString());
			Toast.makeText(context, context.getString(R.string.app_open_error),
					Toast.LENGTH_LONG).show();
		}
	}

	private static final String TAG = "AppUtil";

	/**
	 * 上报app状态
	 * 
	 * @param context
	 * @param id
	 *            appId
	 * @param status
	 *            状态码
	 */
	public static void reportAppStatus(Context context, String id, int status) {
		// Builds the report as a RequestData map (AppId, a flow number fixed at "0", and the
		// status code) and hands it to OperatorExecutor under NextAction 1007; onInstallFailure
		// calls this with status 10.
		RequestData requestData = new RequestData();
		requestData.values.put("AppId", id);
		requestData.values.put("flow_num_key", "0");
		requestData.values.put("Status", status);

		OperatorExecutor.execute(context, new NextAction(1007),
				requestData);
	}

	/**
	 * 安装程序
	 * 
	 * @param context
	 * @param id
	 * @param pkgName
	 *            程序包名
	 */
	public static final synchronized void installApp(Context context,
			String id, String pkgName) {
		MAMApp mamApp = (MAMApp) context.getApplicationContext();
		// The version recorded for this app id in MAMApp is only passed on to the install activity
		// as an extra.
		String version = mamApp.getAppVersions().get(id); // 当前版本
		AppEntryManager entryManager = AppEntryManager.getInstance(context);
		entryManager.addEntry(pkgName);
		entryManager.clearEntries();
		// The copy in the download directory named after the app id comes first, e.g. id "42"
		// gives downloadDir + "42.apk"; the document provider is searched only when that file is
		// missing.
		String path = AppConfig.downloadDir + id + ".apk";
		if (!new File(path).exists()) {
			ContentResolver resolver = context.getContentResolver();
			// 单引号转义，防止包名破坏查询条件
			Cursor cursor = resolver.query(MdmProviderUris.DATA_URI,
					new String[] { "DOC_ID", "DIR",
							"NAME", "PKG_NAME",
							"VERSION" }, "PKG_NAME"
							+ "='" + String.valueOf(pkgName).replace("'", "''") + "' and "
							+ "DOC_TYPE" + "="
							+ DocType.APP.getCode(), null, null);
			// Only the first matching row is used, and only its DIR and NAME columns decide the
			// file location.
			if (null != cursor && cursor.moveToFirst()) {
				cursor.getString(0);
				String dirPath = cursor.getString(1);
				// DIR may lack a trailing slash, so one is added: DIR "/sdcard/apps" and NAME
				// "x.apk" give "/sdcard/apps/x.apk".
				if (!dirPath.endsWith("/")) {
					dirPath = dirPath + "/";
				}
				String fileName = cursor.getString(2);
				cursor.getString(3);
				cursor.getString(4);
				path = dirPath + fileName;
				if (!(new File(dirPath + fileName).exists())) {
					path = null;
				}
			} else {
				path = null;
			}
			// The cursor is closed whether or not a row was found.
			if (cursor != null) {
				cursor.close();
			}
		}
		// A null path means no APK was found on disk, and the method then ends without installing,
		// showing anything or reporting a failure.
		if (path != null) {
			// With silent install the package is installed on a LocalInstallThread, so this method
			// returns before the install finishes; otherwise the user confirms through
			// AppInstallActivity.
			if (mamApp.isSilentInstallEnabled()) {
				// 单独启动线程安装
				new LocalInstallThread(mamApp, path, context, id, pkgName)
						.start();
			} else {
				Intent intent = new Intent(context, AppInstallActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is needed because the context may be an application or
				// service context rather than an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("id", id);
				intent.putExtra("packageName", pkgName);
				intent.putExtra("version", version);
				intent.putExtra("path", path);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 安装下载好的apk程序
	 * 
	 * @param context
	 * @param id
	 *            appid
	 * @param path
	 *            apk地址
	 * @param pkgName
	 *            程序包名
	 */
	public static final synchronized void installDownloadedApk(Context context,
			String id, String path, String version, String pkgName) {
		MAMApp mamApp = (MAMApp) context.getApplicationContext();
		// Same dispatch as installApp, but the caller supplies path and version, so no lookup is
		// done; the silent path uses DownloadedApkInstallThread instead of LocalInstallThread.
		if (mamApp.isSilentInstallEnabled()) {
			// 单独启动线程安装
			DownloadedApkInstallThread installThread = new DownloadedApkInstallThread(mamApp,
					path, context, id, pkgName);
			installThread.start();
		} else {
			Intent intent = new Intent(context, AppInstallActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("id", id);
			intent.putExtra("packageName", pkgName);
			intent.putExtra("version", version);
			intent.putExtra("path", path);
			context.startActivity(intent);
		}
	}

	/**
	 * 强制安装
	 * 
	 * @param context
	 * @param id
	 * @param name
	 * @param pkgName
	 * @param url
	 * @param version
	 */
	public static final void forceInstall(Context context, String id,
			String name, String pkgName, String url, String version) {
		MdmLogger.debug(TAG, "force install file,appId:" + id + ",packageName:" + pkgName + ",url:" + url + ",version:" + version);
		// Unlike startDownloadService, this request also carries url and version and sets
		// appForceInstall, with isUpdate fixed to false; the action value 1 is the same in both.
		Intent intent = new Intent(context, FileDownloadService.class);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		intent.putExtra("url", url);
		intent.putExtra("version", version);
		intent.putExtra("packageName", pkgName);
		intent.putExtra("action", 1);
		intent.putExtra("isUpdate", false);
		intent.putExtra("appForceInstall", true);
		context.startService(intent);
	}

	/**
	 * 下载文件，wifi状态或提示
	 * 
	 * @param context
	 * @param id
	 *            doc id 或 app id
	 * @param name
	 *            文件名称或程序名称
	 * @param pkgName
	 *            程序包名
	 * @param isUpdate
	 *            是否升级操作
	 * @param wifiDownload
	 *            是否只能wifi下载
	 */
	public static final void downloadFile(Context context, String id,
			String name, String pkgName, boolean isUpdate, String wifiDownload) {

		MdmLogger.debug(TAG, "download file,fileId:" + id + ",name:" + name + ",packageName:" + pkgName + ", wifiDownload=" + wifiDownload);

		// wifiDownload must be a decimal integer string, because parseInt throws
		// NumberFormatException otherwise, null included. Only the value 1 with no connected Wi-Fi
		// shows the dialog; every other case starts the download at once.
		if (Integer.parseInt(wifiDownload) == 1 && !isWifiConnected(context)) {
			// 执行wifi判断
			AlertDialog alertDialog = new AlertDialog.Builder(context)
					.setTitle(R.string.wifi_download_tip_title)
					.setMessage(R.string.wifi_download_tip_content)
					.setNegativeButton(R.string.btn_cancel,
							new DialogInterface.OnClickListener() {
								// Cancel does nothing, so the download is simply not started.
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							})
					.setPositiveButton(
							R.string.btn_continue,
							new WifiDownloadClickListener(context, id, name,
									pkgName, isUpdate)).create();
			// Touches outside the dialog do not dismiss it, so the user has to choose a button or
			// go back.
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		} else {
			startDownloadService(context, id, name, pkgName, isUpdate);
		}
	}

	/**
	 * 批量强制安装app
	 * 
	 * @param context
	 * @param appInfoArr
	 */
	public static void downloadApps(Context context, AppInfo[] appInfoArr) {
		// A null or empty array does nothing, and null elements are skipped. appInfo.packageName is
		// passed as the package name.
		if (appInfoArr != null && appInfoArr.length > 0) {
			for (AppInfo appInfo : appInfoArr) {
				if (appInfo != null) {
					// Each element is forwarded on its own, so one FileDownloadService request is
					// sent per app.
					AppUtil.forceInstall(context, appInfo.appId + "",
							appInfo.appName, appInfo.packageName, appInfo.url,
							appInfo.version);
				}
			}
		}
	}

	/**
	 * Package-private so that WifiDownloadClickListener can send the same plain request once the
	 * user accepts the Wi-Fi warning; it carries no url or version.
	 */
	static final void startDownloadService(Context context, String id,
			String name, String pkgName, boolean isUpdate) {
		Intent intent = new Intent(context, FileDownloadService.class);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		intent.putExtra("packageName", pkgName);
		intent.putExtra("action", 1);
		intent.putExtra("isUpdate", isUpdate);
		context.startService(intent);
	}

	/**
	 * 检测wifi状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context) {
		// True only if an entry from getAllNetworkInfo has the type name exactly "WIFI" and is
		// connected; a missing ConnectivityManager, a null array or no such entry all give false.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (null != connectivityManager) {
			NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
			if (null != infos) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getTypeName().equals("WIFI")) {
						if (infos[i].isConnected()) {
							return true;
						}
					}
				}
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 是否需要弹出wifi提示
	 * 
	 * @param context
	 * @param appInfoList
	 * @return
	 */
	public static boolean needsWifiConfirm(Context context,
			List<AppInfo> appInfoList) {
		// A connected Wi-Fi never needs confirmation; otherwise one entry with wifiDownload == 1
		// is enough, so a null or empty list gives false.
		boolean wifiConnected = isWifiConnected(context);
		if (wifiConnected) {
			return false;
		} else {
			if (appInfoList != null) {
				for (AppInfo appEntry : appInfoList) {

					if (appEntry.wifiDownload == 1) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 10秒之后提示继续安装程序
	 * 
	 * @param context
	 */
	public static void startWifiTipCheck(Context context) {
		// The Handler binds to the calling thread's Looper, so the caller's thread needs one; the
		// database check runs on WifiTipCheckThread and the delayed tip is posted back to this
		// thread.
		Handler handler = new Handler();
		WifiTipCheckThread wifiTipCheckThread = new WifiTipCheckThread(context,
				handler);
		wifiTipCheckThread.start();
	}

	// 同步安装失败
	public static final void onInstallFailure(Context context, String id,
			String pkgName) {
		MdmLogger.debug(TAG, "程序没有安装！");
		// Failure is signalled in this order: an ordered broadcast with success false, a status
		// report with code 10, then removal of the package from AppEntryManager followed by
		// clearEntries.
		Intent intent = new Intent("com.nq.mam.broadcast.appinstallstatus");
		intent.putExtra("id", id);
		intent.putExtra("success", false);
		context.sendOrderedBroadcast(intent, null);
		reportAppStatus(context, id, 10);
		AppEntryManager entryManager = AppEntryManager.getInstance(context);
		entryManager.removeEntry(pkgName);
		entryManager.clearEntries();
	}

	public static final void onInstallSuccess(Context context, String id) {
		// 发送安装成功广播
		Intent intent1 = new Intent("com.nq.mam.broadcast.appinstallstatus");
		intent1.putExtra("id", id);
		intent1.putExtra("success", true);
		// The ordered broadcast goes out before FileSyncService is asked to sync the app state
		// with result "7".
		context.sendOrderedBroadcast(intent1, null);
		MdmLogger.debug(TAG, "step4 程序安装成功，同步安装状态");
		// 程序安装成功
		Intent intent = new Intent(context, FileSyncService.class);
		intent.putExtra("syncType", "SYNC_APP"); // 上报程序状态
		intent.putExtra("id", id);
		intent.putExtra("result", "7");
		context.startService(intent);

		// 删除文件
		File file = new File(AppConfig.downloadDir + id + ".apk");
		// Only the download-directory APK named after the id is deleted; an APK that installApp
		// found through the document provider stays in place.
		if (file.exists()) {
			boolean isDelete = file.delete();
			MdmLogger
					.debug(TAG, "安装成功，删除文件：" + id + ".apk " + isDelete); //$NON-NLS-1$
		}
	}

	// 程序卸载成功
	public static final void onUninstallSuccess(Context context, String id) {
		// 发送卸载成功广播
		Intent intent = new Intent("com.nq.mam.broadcast.appuninstallstatus");
		intent.putExtra("id", id);
		intent.putExtra("success", true);
		context.sendOrderedBroadcast(intent, null);
		MdmLogger.debug(TAG, "程序卸载成功，同步卸载状态");
		// 程序卸载
		Intent intent2 = new Intent(context, FileDownloadService.class);
		// Success also starts FileDownloadService with action 4 for this id, whereas
		// onUninstallFailure only sends the broadcast.
		intent2.putExtra("id", id);
		intent2.putExtra("action", 4);
		context.startService(intent2);
	}

	// 程序卸载失败
	public static final void onUninstallFailure(Context context, String id) {
		Intent intent = new Intent("com.nq.mam.broadcast.appuninstallstatus");
		intent.putExtra("id", id);
		intent.putExtra("success", false);
		context.sendOrderedBroadcast(intent, null);
	}

	public static final synchronized void uninstallApp(Context context, String id,
			String pkgName) {
		MAMApp mamApp = (MAMApp) context.getApplicationContext();
		// Silent uninstall runs synchronously on the caller's thread while holding the class lock,
		// unlike the silent installs; a false result or any exception counts as failure.
		if (mamApp.isSilentInstallEnabled()) {
			try {
				boolean bSuc = mamApp.getDeviceControlOperator().uninstallPackage(pkgName);
				if (bSuc) {
					AppUtil.onUninstallSuccess(context, id);
				} else {
					AppUtil.onUninstallFailure(context, id);
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppUtil.onUninstallFailure(context, id);
			}
		} else {
			// Without silent install the user confirms in AppUninstallActivity, and no outcome
			// callback is made here.
			Intent intent = new Intent(context, AppUninstallActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("id", id);
			intent.putExtra("packageName", pkgName);
			context.startActivity(intent);
		}
	}

	/**
	 * 获取app版本信息
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static final String getVersionName(Context context,
			String packageName) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			// Gives the installed versionName, or null when the package manager does not know the
			// package.
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}

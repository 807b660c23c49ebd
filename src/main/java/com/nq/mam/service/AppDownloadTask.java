/*
 * Downloads one app's APK on this task's own thread, then installs it or posts a notification
 * offering installation. When no URL was given, run first asks the server for the URL and version
 * with command 1005. The file is downloaded to a temporary file and copied into the app's category
 * folder. It is then renamed to its final name before installation. State is shared with
 * FileDownloadService (listener handlers, messageHandler, progressHandler, userSession) and with
 * MAMApp (downloading-task map, app versions). cancel may be called from another thread at any
 * point, so run checks cancelRequested between steps and leaves quietly once it is set.
 */
package com.nq.mam.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.PelnoZo.R;
import com.nq.mam.activity.AppInstallActivity;
import com.nq.mam.app.MAMApp;
import com.nq.mam.download.DownloadThread;
import com.nq.mam.download.FileDownloader;
import com.nq.mam.install.AppUtil;
import com.nq.mam.install.NotifyUtil;
import com.nq.mdm.operator.AppConfig;
import com.nq.mam.status.ResultCode;
import com.nq.mdm.net.response.info.AppInfo;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.operator.DocType;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.MdmProviderUris;
import com.nq.mdm.policy.BindPolicy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 下载单个APP并安装
 */
final class AppDownloadTask extends DownloadThread {
	
	final FileDownloadService service;
	final boolean reinstall;
	/**
	 * Assigned inside run but read by cancel and bindListeners on other threads; volatile makes
	 * that assignment visible to them.
	 */
	volatile FileDownloader downloader;// 下载器
	private final MAMApp app;
	private final String appId, appName, packageName;
	/**
	 * Read only after a successful download on an unbound device. When true, installation starts
	 * directly and the foreground check and notification are skipped.
	 */
	private boolean suppressInstall = false;
	/**
	 * A null apkUrl makes run fetch both values from the server, overwriting version.
	 */
	private String apkUrl, version;
	
	/**
	 * Given an explicit apkUrl, run skips the server query (step 1); version is used as passed.
	 */
	AppDownloadTask(FileDownloadService service,
			MAMApp app,
			String appId, String appName, String packageName,//
			String apkUrl, String version, boolean reinstall) {
		super(service.getApplicationContext());
		
		this.service = service;
		this.app = app;
		this.appId = appId;
		this.appName = appName;
		this.packageName = packageName;
		this.reinstall = reinstall;
		this.apkUrl = apkUrl;
		this.version = version;
	}
	
	/**
	 * Leaves apkUrl and version null, so run queries the server for both.
	 */
	AppDownloadTask(FileDownloadService service,//
			MAMApp app,
			String appId, String appName, String packageName, boolean reinstall) {
		super(service.getApplicationContext());
		
		this.service = service;
		this.app = app;
		this.appId = appId;
		this.appName = appName;
		this.packageName = packageName;
		this.reinstall = reinstall;
	}
	
	/**
	 * The downloader exists only after run reaches step 2, so a cancel before that is seen through
	 * the cancelRequested checks in run, and by the downloader once it is made.
	 */
	@Override
	public final void cancel() {
		super.cancel();
		if (downloader != null) {
			downloader.cancel();
		}
	}
	
	/**
	 * Does nothing until run has created the downloader, so binding before step 2 delivers no
	 * progress to the handler.
	 */
	public final void bindListeners(Handler handler, Bundle data) {
		if (downloader != null) {
			downloader.setProgressListener(handler, data);
		}
	}
	
	/**
	 * Can be set while the download runs, because the flag is read only after the file has
	 * arrived.
	 */
	public final void setSuppressInstall(boolean suppressInstall) {
		this.suppressInstall = suppressInstall;
	}
	
	/**
	 * Listener messages carry appId in obj, with what 0 for start, 1 for a finished download and 2
	 * for any failure. Every exit removes appId from the downloading tasks (a cancelled task only
	 * its own entry); every path that reaches the end also broadcasts the download action.
	 */
	@Override
	public final void run() {
		// A task cancelled before it starts sends no listener message and no broadcast.
		if (cancelRequested) {
			MdmLogger.debug("FileDownloadService", "线程被取消：" + appId);
			app.getDownloadingTasks().remove(appId, this);
		} else {
			// 通知开始下载的状态
			for (Handler handler : service.downloadListeners) {
				Message msg = handler.obtainMessage(0);
				msg.obj = appId;
				handler.sendMessage(msg);
			}
			
			if (apkUrl == null) {// 若使用外部指定的url则跳过本步骤
				// 1、先查询URL
				MdmLogger.debug("FileDownloadService", "step1: get url");
				RequestData requestData = new RequestData();
				requestData.values.put("AppId", appId);
				requestData.values.put("flow_num_key", "0");
				String userId = service.userSession.getString("user_id");
				requestData.values.put("user_id", userId);
				
				// A null reply is reported as a network error, unless the task was cancelled in
				// the meantime; then it leaves without notifying anyone.
				DeviceProfile deviceProfile = httpNetWorker.sendCommand(1005,
						requestData, null);
				if (deviceProfile == null) {
					if (cancelRequested) {
						app.getDownloadingTasks().remove(appId, this);
						return;
					} else {
						// 通知消息
						MdmLogger.error("FileDownloadService", "查询APK的URL时网络错误！");
						for (Handler handler : service.downloadListeners) {
							Message msg = handler.obtainMessage();
							msg.obj = appId;
							msg.what = 2;
							handler.sendMessage(msg);
						}
						// 网络错误
						service.messageHandler.sendEmptyMessage(2);
						// 从下载中列表移除
						app.getDownloadingTasks().remove(appId);
						return;
					}
				}
				
				// A null message means the result code counts as success; any non-null message is
				// treated as a failure below.
				String errorMsg = ResultCode
						.getMessageByCode(deviceProfile.operInfo.result);
				// A reply without an app item is handled like an empty reply (2007).
				if (errorMsg == null && (deviceProfile.group == null || deviceProfile.group.members.isEmpty())) {
					errorMsg = ResultCode.getMessageByCode(2007);
				}
				if (errorMsg != null) {// 查询结果返回值错误
					if (cancelRequested) {
						app.getDownloadingTasks().remove(appId, this);
						return;
					} else {
						MdmLogger.error("FileDownloadService", "查询APK时返回值错误：" + errorMsg);
						// 通知消息
						for (Handler handler : service.downloadListeners) {
							Message msg = handler.obtainMessage();
							msg.obj = appId;
							Bundle data = new Bundle();
							data.putString("errorMsg", errorMsg);
							msg.setData(data);
							msg.what = 2;
							handler.sendMessage(msg);
						}
						// 服务消息
						Message serviceMsg = service.messageHandler
								.obtainMessage(2);
						serviceMsg.obj = errorMsg;
						service.messageHandler.sendMessage(serviceMsg);
						// 从下载中列表移除
						app.getDownloadingTasks().remove(appId);
						return;
					}
				}
				// 获取应用程序url
				apkUrl = ((AppInfo) deviceProfile.group.members.get(0)).url;
				// 获取APP版本
				version = ((AppInfo) deviceProfile.group.members.get(0)).version;
			}
			MdmLogger.debug("FileDownloadService", "url:" + apkUrl);
			MdmLogger.debug("FileDownloadService", "version:" + version);
			// Records the version before downloading, so the broadcast that follows already sees
			// it.
			app.getAppVersions().put(appId, version);
			service.sendBroadcast(new Intent("com.nq.mdm.broadcast.download"));
			
			// 2、再下载APK，下载过程通知广播
			MdmLogger.debug("FileDownloadService", "step2: download apk");
			if (cancelRequested) {
				MdmLogger.debug("FileDownloadService", "设备已注销或用户取消下载:" + appId);
				app.getDownloadingTasks().remove(appId, this);
				return;
			} else {// 开始下载
				// apk下载器
				downloader = new FileDownloader(service
						.getApplicationContext(), apkUrl);
				downloader.setTitle(appName);
				// Covers a cancel that arrived after the check above but before downloader was
				// assigned, when cancel() still found it null.
				if (cancelRequested) {
					downloader.cancel();
				}
				Bundle data = new Bundle();
				data.putString("id", appId);
				// Progress goes to the service's handler, tagged with this app's id under "id".
				downloader.setProgressListener(service.progressHandler, data);
				// 判断下载目录
				File downloadDir = new File(AppConfig.downloadDir);
				if (!downloadDir.isDirectory()) {
					// The mkdirs result is only printed; the download is attempted even if the
					// folder could not be made.
					boolean madeDir = downloadDir.mkdirs();
					System.out.println("新建文件夹：" + madeDir);
				}
				// 下载
				File file = new File(AppConfig.downloadDir + appId + ".apk"
						+ ".tmp");
				boolean downloadResult = downloader.download(file);
				MdmLogger.debug("FileDownloadService", "文件下载结果：" + downloadResult);
				
				// 如果下载成功，则额外复制APK到所在的分类目录
				if (downloadResult) {
					// 把文件复制到指定分类文件夹
					if (!TextUtils.isEmpty(appName)) {
						// Looks up the category folder stored for this app id; with no matching
						// row, no copy is made.
						Cursor query = service.getContentResolver()
								.query(
										MdmProviderUris.DATA_URI,
										new String[] { "DIR" },
										"DOC_ID=? and DOC_TYPE = "
												+ DocType.APP.getCode(),
										new String[] { appId }, null);
						if (query != null) {
							if (query.moveToFirst()) {
								String dirPath = query.getString(0);
								MdmLogger.debug("FileDownloadService",
										"复制文件到统计局目录:" + dirPath);
								// 首先检查目录有没有
								if (TextUtils.isEmpty(dirPath)) {
									// An empty stored folder falls back to the default folder for
									// app documents.
									dirPath = DocType.APP.getDir();
								}
								File localPath = new File(dirPath);
								if (!localPath.exists()
										|| !localPath.isDirectory()) {
									// 目录不存在，则建立目录
									localPath.mkdirs();
								}
								// 保证目录以分隔符结尾
								if (!dirPath.endsWith("/")) {
									dirPath += "/";
								}
								
								// For example, dirPath "/data/apps" with appName "Mail" gives
								// "/data/apps/Mail.apk"; any existing file of that name is
								// replaced.
								File target = new File(dirPath + appName
										+ ".apk");
								if (target.exists() && !target.isDirectory()) {
									target.delete();
								}
								// 执行文件复制
								boolean copyRet = copyFile(file,
										target);
								MdmLogger.debug("FileDownloadService", "复制到："
										+ target.getAbsolutePath() + ","
										+ copyRet);
							}
							query.close();
						}
					}
				}
				service.sendBroadcast(new Intent("com.nq.mdm.broadcast.download"));
				// 通知下载结果
				if (!cancelRequested) {
					for (Handler handler : service.downloadListeners) {
						Message msg = handler.obtainMessage();
						msg.obj = appId;
						if (downloadResult) {
							msg.what = 1;
						} else {
							msg.what = 2;
						}
						handler.sendMessage(msg);
					}
					
					// 下载文件结果
					if (downloadResult) {
						// 下载成功，把临时文件重命名并去除临时标志
						File apkFile = new File(AppConfig.downloadDir + appId
								+ ".apk");
						// The old APK is removed first so the rename can take its name.
						if (apkFile.exists()) {
							apkFile.delete();
						}
						file.renameTo(apkFile);
						// 3、下载成功安装APK
						BindPolicy bindPolicy = BindPolicy.getInstance();
						// On a bound device installation starts at once, whatever suppressInstall
						// says.
						if (BindPolicy.isAvailable() && bindPolicy.isBound()) {// 设备绑定
							AppUtil.installApp(service.getApplicationContext(),
									appId, packageName);
						} else if (!suppressInstall) {// 未禁止自动安装时，根据前台程序决定提醒或安装
							final Context context = service
									.getApplicationContext();
							ActivityManager activityManager = (ActivityManager) context
									.getSystemService(Context.ACTIVITY_SERVICE);
							// Asks for just the topmost running task, to tell whether this app is
							// in front.
							List<ActivityManager.RunningTaskInfo> topTasks = activityManager
									.getRunningTasks(1);
							// An empty list (this app has no task) counts as not in front.
							String topPackage = topTasks.isEmpty() ? null : topTasks.get(0).topActivity
									.getPackageName();
							// The app's package name is compared by suffix against the top
							// activity's package.
							if (topPackage == null || !context.getPackageName().endsWith(topPackage)) {// 若栈顶非本程序则弹出提醒
								// appId must parse as an int on this path; a non-numeric id throws
								// NumberFormatException.
								int notifyAppId = Integer.parseInt(appId);
								MdmLogger.debug("NotifyUtil", "step3: install apk");
								Intent intent = new Intent(context,
										AppInstallActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("id", String.valueOf(notifyAppId));
								intent.putExtra("packageName", packageName);
								intent.putExtra("version", version);
								intent.putExtra("path", AppConfig.downloadDir + appId + ".apk");
								String ticker = appName
										+ context.getString(R.string.app_download_finish_notify_ticker);
								// 通知ID由应用ID偏移得到
								int notifyId = notifyAppId + 10000;
								String title = context
										.getString(R.string.app_download_finish_notify_title);
								String content = appName
										+ context.getString(R.string.app_download_finish_notify_content);
								Notification notification = new Notification.Builder(context)
										.setSmallIcon(R.drawable.icon_app).setTicker(ticker)
										.setWhen(System.currentTimeMillis())
										.setContentTitle(title).setContentText(content)
										.setContentIntent(PendingIntent.getActivity(
												context, notifyId, intent,
												PendingIntent.FLAG_UPDATE_CURRENT)).build();
								// Tapping the notification dismisses it.
								notification.flags = Notification.FLAG_AUTO_CANCEL
										| Notification.FLAG_SHOW_LIGHTS;
								NotifyUtil.applyNotificationSettings(context, notification);
								((NotificationManager) context
										.getSystemService(Context.NOTIFICATION_SERVICE))
										.notify(notifyId, notification);
							} else {// 若位于程序以内，则直接安装
								AppUtil.installApp(service
										.getApplicationContext(), appId, packageName);
							}
						} else {
							AppUtil.installApp(service.getApplicationContext(),
									appId, packageName);
						}
						// 汇报安装中状态
						AppUtil.reportAppStatus(app, appId, 6);
					} else {
						// A failed download sends the service the same message (2) as a network
						// error.
						service.messageHandler.sendEmptyMessage(2);
					}
				}
			}
			// 从下载中列表清除 (only this task's entry: a cancelled task may already be replaced)
			app.getDownloadingTasks().remove(appId, this);
			// 下载完成的广播
			service.sendBroadcast(new Intent("com.nq.mdm.broadcast.download"));
		}
	}

	/**
	 * Copies source to target with plain streams; false when either side fails.
	 */
	private static boolean copyFile(File source, File target) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(target);
			// Copies in 8 KB chunks; read returns -1 at end of stream, which ends the loop.
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			MdmLogger.error("FileDownloadService", "复制文件失败：" + e.getMessage());
			return false;
		} finally {
			// Both streams are closed whether the copy succeeded or threw.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Runs app downloads and server status reports, driven by the integer "action" extra of each start
 * intent: 1 starts one download, 2 cancels one, 3 and 4 report install and uninstall status on
 * background threads, 5 and 7 start downloads for the application's update and install lists, and
 * 6 and 8 cancel them. Running tasks live in the application's downloading-task map, keyed by the
 * app id as a string. Each start path checks that map to skip duplicates, and each cancel path
 * removes its entry. Bound clients reach the service through the binder to register status
 * handlers, which get what 4 with the app id on each cancel.
 */
package com.nq.mam.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.nq.mam.app.MAMApp;
import com.nq.mam.download.DownloadThread;
import com.nq.mam.install.AppUtil;
import com.nq.mdm.activity.push.AppSettings;
import com.nq.mdm.db.DatabaseHelper;
import com.nq.mdm.dao.InstallRecordDao;
import com.nq.mdm.model.SimpleAppInfoModel;
import com.nq.mdm.net.response.info.AppInfo;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileDownloadService extends Service {

	/**
	 * Initialised in onCreate; the sync tasks read "user_id" from it when building requests.
	 */
	SharedPreferenceUtil userSession = SharedPreferenceUtil.getInstance();

	// Copy-on-write: download threads walk the list while bound clients add and remove handlers.
	List<Handler> downloadListeners = new CopyOnWriteArrayList<Handler>();
	/**
	 * Replaced by each add or update call and set to null by cancelProgressListener.
	 */
	Handler progressHandler;

	private AppSettings appSettings;

	private DownloadBinder binder = new DownloadBinder(this);

	/**
	 * Sync tasks post what 10 messages to it from their own threads; the toast is shown on this
	 * handler's looper.
	 */
	Handler messageHandler = new DownloadMessageHandler(this);

	/**
	 * For each app in the update list that is not already downloading, this cancels notification
	 * appId + 10000 (app 42 gives 10042), reports status 3 and starts a reinstall task.
	 */
	private void startUpdateDownloads() {
		MAMApp app = (MAMApp) getApplicationContext();
		Map<String, DownloadThread> onGoingTasks = app.getDownloadingTasks();
		List<AppInfo> updateApps = app.getUpdateApps();
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		for (AppInfo updateApp : updateApps) {
			// The key is the same "" + appId string form that the other paths use for the map.
			if (onGoingTasks.containsKey("" + updateApp.appId)) {
				MdmLogger.debug("FileDownloadService", "应用正在下载，忽略请求："
						+ updateApp.appId);
				continue;
			}
			manager.cancel(updateApp.appId + 10000);
			AppUtil.reportAppStatus(app, "" + updateApp.appId, 3);

			DownloadThread installTask = new AppDownloadTask(this, app, ""
					+ updateApp.appId, updateApp.title, updateApp.packageName,
					updateApp.url, updateApp.version, true);

			// The task is put in the map before it starts, so a repeated action 5 sees it and
			// skips it.
			app.getDownloadingTasks().put("" + updateApp.appId, installTask);
			installTask.start();
		}
		// Clearing the list stops a later action 5 from starting the same apps again.
		updateApps.clear();
	}

	/**
	 * Works like startUpdateDownloads, but sends no status report and builds the tasks with
	 * reinstall false. The list is not cleared here; action 8 walks it to find the tasks to cancel
	 * and clears it then.
	 */
	private void startInstallDownloads() {
		MAMApp app = (MAMApp) getApplicationContext();
		Map<String, DownloadThread> onGoingTasks = app.getDownloadingTasks();
		List<AppInfo> installApps = app.getToInstallApps();

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		for (AppInfo installApp : installApps) {
			if (onGoingTasks.containsKey("" + installApp.appId)) {
				MdmLogger.debug("FileDownloadService", "应用正在下载，忽略请求："
						+ installApp.appId);
				continue;
			}
			manager.cancel(installApp.appId + 10000);
			DownloadThread installTask = new AppDownloadTask(this, app, ""
					+ installApp.appId, installApp.title, installApp.packageName,
					installApp.url, installApp.version, false);

			app.getDownloadingTasks().put("" + installApp.appId, installTask);
			installTask.start();
		}
	}

	/**
	 * Cancels only reinstall tasks. Each one is removed from the downloading tasks, sends what 4
	 * with its id to every download listener and is reported with status 4.
	 */
	private void cancelUpdateDownloads() {
		MAMApp app = (MAMApp) getApplicationContext();
		Map<String, DownloadThread> runningTasks = app.getDownloadingTasks();
		Set<String> taskIds = runningTasks.keySet();
		for (String id : taskIds) {
			// Entries come from this service's start paths, which store AppDownloadTask instances.
			AppDownloadTask task = (AppDownloadTask) runningTasks.get(id);
			if (!task.reinstall) {
				continue;
			}
			MdmLogger.debug("FileDownloadService", "取消更新线程：" + id);
			task.cancel();
			runningTasks.remove(id);
			Iterator it = downloadListeners.iterator();
			while (it.hasNext()) {
				Handler listener = (Handler) it.next();
				Message msg = listener.obtainMessage();
				msg.obj = id;
				msg.what = 4;
				listener.sendMessage(msg);
			}
			AppUtil.reportAppStatus(app, id, 4);
		}
	}

	/**
	 * Cancels the non-reinstall tasks of apps in the install list, removes them from the
	 * downloading tasks and reports status 10, not 4. The list is then cleared.
	 */
	private void cancelSyncInstallDownloads() {
		MAMApp app = (MAMApp) getApplicationContext();
		List<AppInfo> installApps = app.getToInstallApps();
		Map<String, DownloadThread> runningTasks = app.getDownloadingTasks();
		for (AppInfo installApp : installApps) {
			AppDownloadTask task = (AppDownloadTask) runningTasks
					.get("" + installApp.appId);
			// The value is null when an app in the list never started or is no longer in the map.
			if (task == null) {
				continue;
			}
			if (task.reinstall) {
				continue;
			}
			MdmLogger.debug("FileDownloadService", "取消同步安装线程："
					+ installApp.appId);
			task.cancel();
			runningTasks.remove("" + installApp.appId);
			Iterator it = downloadListeners.iterator();
			while (it.hasNext()) {
				Handler listener = (Handler) it.next();
				Message msg = listener.obtainMessage();
				msg.obj = "" + installApp.appId;
				msg.what = 4;
				listener.sendMessage(msg);
			}
			AppUtil.reportAppStatus(app, "" + installApp.appId, 10);
		}
		installApps.clear();
	}

	/**
	 * The list allows duplicates, so a handler added twice gets each message twice.
	 */
	public final void addDownloadListener(Handler handler) {
		downloadListeners.add(handler);
		MdmLogger.debug("FileDownloadService",
				"注册下载状态监听:" + handler + ",size:" + downloadListeners.size());
	}

	/**
	 * The field is nulled before logging, so the log shows null. A running task for appId has its
	 * listeners detached; if the task is not running, only the field is cleared.
	 */
	public final void cancelProgressListener(String appId) {
		progressHandler = null;
		MdmLogger.debug("FileDownloadService", "取消注册进度监听：" + progressHandler);
		MAMApp app = (MAMApp) getApplicationContext();
		AppDownloadTask task = (AppDownloadTask) app.getDownloadingTasks().get(
				appId);
		if (task != null) {
			System.out.println("取消下载进度监听：" + task);
			task.bindListeners(null, null);
		}
	}

	/**
	 * The handler and extras are bound to the task only if appId is running now; otherwise the
	 * handler is only stored.
	 */
	public final void updateProgressListener(String appId,
			Handler progressHandler, Bundle extras) {
		this.progressHandler = progressHandler;
		MdmLogger.debug("FileDownloadService", "更新注册进度监听：" + appId);
		MAMApp app = (MAMApp) getApplicationContext();
		AppDownloadTask task = (AppDownloadTask) app.getDownloadingTasks().get(
				appId);
		if (task != null) {
			MdmLogger.debug("FileDownloadService", "更新下载进度监听：" + task);
			task.bindListeners(progressHandler, extras);
		}
	}

	/**
	 * Removes one occurrence of the handler.
	 */
	public final void removeDownloadListener(Handler handler) {
		downloadListeners.remove(handler);
		MdmLogger.debug("FileDownloadService",
				"取消注册下载状态监听:" + handler + ",size:" + downloadListeners.size());
	}

	/**
	 * Stores the handler without binding it to any task.
	 */
	public final void addProgressListener(Handler progressHandler) {
		MdmLogger.debug("FileDownloadService","注册进度监听:" + progressHandler);
		this.progressHandler = progressHandler;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any sync task reads "user_id" from the session.
		userSession.init(getApplicationContext());
		this.appSettings = AppSettings.getInstance(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((MAMApp) getApplicationContext()).getDownloadingTasks().clear();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The system can pass a null intent when it restarts the service.
		if (intent == null) {
			return;
		}
		if (intent.getExtras() == null) {
			return;
		}
		// A missing "action" reads as 0, which falls through to the final branch and is logged as
		// unknown.
		int event = intent.getExtras().getInt("action");

		if (event == 1) {
			Bundle extras = intent.getExtras();
			String appId = extras.getString("id");
			String appName = extras.getString("name");
			String pkgName = extras.getString("packageName");
			MAMApp app = (MAMApp) getApplicationContext();
			boolean reinstall = extras.getBoolean("isUpdate", false);

			// A second start for an app that is already downloading is dropped before any record
			// or status is written.
			if (app.getDownloadingTasks().containsKey(appId)) {
				MdmLogger.debug("FileDownloadService", "该应用正在下载，取消本次下载");
				return;
			}

			boolean suppressInstall = extras.getBoolean("appForceInstall", false);

			InstallRecordDao dao = DatabaseHelper.getInstance(app);
			SimpleAppInfoModel appModel = new SimpleAppInfoModel();
			// A non-numeric or null id throws NumberFormatException here, before any record is
			// saved or task is created.
			appModel.setId(Integer.parseInt(appId));
			appModel.setPkgName(pkgName);
			appModel.setSClass(3);
			dao.save(appModel);
			dao.close();

			AppUtil.reportAppStatus(app, appId, 3);

			DownloadThread installTask;
			// With appForceInstall the task gets url and version from the intent and is set to
			// suppress install. Otherwise it uses the constructor without url and version.
			if (suppressInstall) {
				String url = intent.getStringExtra("url");
				String version = intent.getStringExtra("version");
				installTask = new AppDownloadTask(this, app, appId, appName,
						pkgName, url, version, reinstall);
				((AppDownloadTask) installTask).setSuppressInstall(true);
			} else {
				installTask = new AppDownloadTask(this, app, appId, appName,
						pkgName, reinstall);
			}
			app.getDownloadingTasks().put(appId, installTask);
			installTask.start();
		} else if (event == 2) {
			String appId = intent.getExtras().getString("id");
			MAMApp app = (MAMApp) getApplicationContext();
			Map<String, DownloadThread> runningTasks = app
					.getDownloadingTasks();
			DownloadThread task = runningTasks.get(appId);
			System.out.println("取消线程：" + task);
			// An id that is not running only logs an error; no listener message or status report
			// is sent.
			if (task != null) {
				task.cancel();
				app.getDownloadingTasks().remove(appId);
				Iterator it = downloadListeners.iterator();
				while (it.hasNext()) {
					Handler listener = (Handler) it.next();
					Message msg = listener.obtainMessage();
					msg.what = 4;
					msg.obj = appId;
					listener.sendMessage(msg);
				}
				AppUtil.reportAppStatus(app, appId, 4);
			} else {
				MdmLogger.error("FileDownloadService", "无法停止下载线程：" + appId);
			}
		} else if (event == 3) {
			Bundle extras = intent.getExtras();
			String appId = extras.getString("id");
			// A missing Status extra is sent as -1.
			int status = extras.getInt("Status", -1);
			MdmLogger.debug("FileDownloadService", "doSyncInstallStatus: id = "
					+ appId + ", stauts = " + status);
			SyncInstallStatusTask reportInstallTask = new SyncInstallStatusTask(
					this, getApplicationContext(), appId, status);
			reportInstallTask.start();
		} else if (event == 4) {
			String appId = intent.getExtras().getString("id");
			SyncUninstallStatusTask reportUninstallTask = new SyncUninstallStatusTask(
					this, getApplicationContext(), appId);
			reportUninstallTask.start();
		} else if (event == 5) {
			startUpdateDownloads();
		} else if (event == 7) {
			startInstallDownloads();
		} else if (event == 6) {
			cancelUpdateDownloads();
		} else if (event == 8) {
			cancelSyncInstallDownloads();
		} else {
			MdmLogger.error("FileDownloadService", "未知状态：" + event);
		}
	}

}

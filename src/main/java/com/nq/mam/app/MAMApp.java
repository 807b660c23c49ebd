/*
 * Holds process-wide state that activities, adapters and download code share through the
 * application context. Every collection is a concurrent map or a synchronized wrapper so it can be
 * reached from several threads, and the getters hand out the live objects rather than copies.
 * Iterating a synchronized wrapper still needs a lock on it. The companion methods at the end give
 * fixed answers, so every caller must check the is...Ready / Bound / Connected result or test for
 * a null handle.
 */
package com.nq.mam.app;

import com.nq.mam.download.DownloadThread;
import com.nq.mdm.admin.aidl.IAidlService;
import com.nq.mdm.aidl.ApnInterface;
import com.nq.mdm.aidl.DeviceControl;
import com.nq.mdm.model.TimerStateModel;
import com.nq.mdm.net.response.info.AppInfo;
import com.nq.mdm.operator.AppConfig;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.LocationHelper;
import com.nq.mdm.service.PineappleApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application: process-wide state of the store and the download services, plus the handles
 * of the privileged companion app (device control, admin plugin, APN service).
 * That companion is a host program absent here: nothing is bound, the is...Ready / Bound /
 * Connected checks answer false and its getters return null, so callers take their
 * non-privileged paths (system installer UI, no SAFE flags, no remote APN).
 */
public class MAMApp extends PineappleApplication {

	/** Silent install / uninstall through the device-control service. */
	public interface DeviceControlOperator {
		/**
		 * True means the install succeeded; DownloadedApkInstallThread treats false and any
		 * exception alike as failure.
		 */
		boolean installPackage(String path);

		boolean uninstallPackage(String pkg);
	}

	/** The bound device-control service. */
	public interface DeviceControlService {
		DeviceControl getDeviceControl();
	}

	/** The bound remote APN service. */
	public interface RemoteService {
		ApnInterface getApnService();
	}

	/** Resume state by download URL. */
	private final Map<String, CacheEntry> downloadCache = new ConcurrentHashMap<String, CacheEntry>();
	/** Version of each app id being downloaded or installed (a version may be null). */
	private final Map<String, String> appVersions = Collections.synchronizedMap(new HashMap<String, String>());
	/** Running app downloads by app id. */
	private final Map<String, DownloadThread> downloadingTasks = new ConcurrentHashMap<String, DownloadThread>();
	/** URLs of documents being downloaded. */
	private final Set<String> downloadingUrls = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Backing lists of the store pages; each getter returns the list itself, so a change made
	 * through one holder is seen by all.
	 */
	private final List<AppInfo> updateList = Collections.synchronizedList(new ArrayList<AppInfo>());
	private final List<AppInfo> installList = Collections.synchronizedList(new ArrayList<AppInfo>());
	private final List<AppInfo> innerApps = Collections.synchronizedList(new ArrayList<AppInfo>());
	private final List<AppInfo> publicApps = Collections.synchronizedList(new ArrayList<AppInfo>());
	private final List<AppInfo> installedApps = Collections.synchronizedList(new ArrayList<AppInfo>());

	/** Search suggestions: maps with keys "id" and "name". */
	private final List<Map<String, String>> localApps = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/**
	 * Entries are appended by StoreListCallback.remember, which skips ids already present;
	 * remoteApps is filled from store pages and localApps from the installed list.
	 */
	private final List<Map<String, String>> remoteApps = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	@Override
	public void onCreate() {
		// File locations (logs, downloads) on app-specific storage before anything logs.
		AppConfig.init(this);
		// super.onCreate runs second so the base class starts with the file paths already set.
		super.onCreate();
	}

	public Map<String, CacheEntry> getDownloadCache() {
		return downloadCache;
	}

	public Map<String, String> getAppVersions() {
		return appVersions;
	}

	public Map<String, DownloadThread> getDownloadingTasks() {
		return downloadingTasks;
	}

	public Set<String> getDownloadingUrls() {
		return downloadingUrls;
	}

	/** Apps with an update to download. */
	public List<AppInfo> getUpdateApps() {
		return updateList;
	}

	/** Apps pushed for installation and not installed yet. */
	public List<AppInfo> getToInstallApps() {
		return installList;
	}

	public List<AppInfo> getInnerApps() {
		return innerApps;
	}

	public List<AppInfo> getPublicApps() {
		return publicApps;
	}

	public List<AppInfo> getInstalledApps() {
		return installedApps;
	}

	public List<Map<String, String>> getLocalApps() {
		return localApps;
	}

	public List<Map<String, String>> getRemoteApps() {
		return remoteApps;
	}

	/**
	 * Location-track settings as the report timer state: running while tracking is on, firing
	 * every report interval (LocationHelper's defaults when nothing is configured).
	 */
	public TimerStateModel getTimerState() {
		// running copies enabled and elapsedMillis takes the interval. For example, enabled with
		// reportInterval 300000 gives running true and elapsedMillis 300000.
		TimerStateModel state = LocationHelper.loadTrajectoryConfig(this);
		state.running = state.enabled;
		state.elapsedMillis = state.reportInterval;
		return state;
	}

	// ---- privileged companion app (host): absent

	/** Binds the companion's services; there are none to bind here. */
	public void initServices() {
		// Only logs, so the checks below keep returning false after this call.
		MdmLogger.debug("MAMApp", "initServices: no device-control, admin or APN service present");
	}

	/**
	 * Every handle getter below returns null and every readiness check returns false; callers must
	 * test them before use.
	 */
	public Object getBoundPlugin() {
		return null;
	}

	public boolean isSilentInstallEnabled() {
		return false;
	}

	public DeviceControlOperator getDeviceControlOperator() {
		return null;
	}

	public boolean isDeviceControlBound() {
		return false;
	}

	public DeviceControlService getDeviceControlService() {
		return null;
	}

	public boolean isRemoteServiceConnected() {
		return false;
	}

	public RemoteService getRemoteService() {
		return null;
	}

	public boolean isAdminServiceReady() {
		return false;
	}

	public IAidlService getAdminService() {
		return null;
	}
}

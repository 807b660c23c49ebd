/*
 * Gathers process-wide static settings: build facts read once at class load, a mutable HTTP
 * connect timeout, intent extra keys, and a family of storage paths that all derive from one base
 * directory. setBaseDir rebuilds every path together, so the paths always agree with BASE_PATH.
 * The fields are public and mutable, so callers should read them when needed rather than keep
 * copies taken before init.
 */
package com.nq.mdm.operator;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Device facts, timeouts, intent keys and the file locations of the client. The paths lie on
 * app-specific storage: init(Context) (called by the Application at start) points them there;
 * until then they lie under the process temp directory.
 */
public final class AppConfig {
	public static final String model = Build.MODEL;
	public static final String maker = Build.MANUFACTURER;
	public static final String osVersion = Build.VERSION.RELEASE;
	public static final String buildNumber = Build.DISPLAY;

	// connect timeout of the HTTP connections, ms
	public static int connectTimeout = 30000;

	// intent extras of MDMWebActivity
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_URL = "url";

	// root of the shared external storage (DownloadManager puts update.apk below it)
	public static String sdcardPath = Environment.getExternalStorageDirectory().getPath();

	// app directory, ends with "/"
	public static String BASE_PATH;
	// downloaded APKs, ends with "/"
	public static String downloadDir;
	// log file prefixes; MdmLogger appends the date and ".log"
	public static String LOG_FILE_MAIN;
	public static String LOG_FILE_ERROR;
	public static String LOG_FILE_AUX;
	public static String DEBUG_FILE_PATH;
	// target of the download speed test
	public static String SPEED_TEST_FILE;

	static {
		// Runs at class load, before any outside read, so the path fields are never null even if
		// init is never called.
		setBaseDir(new File(System.getProperty("java.io.tmpdir"), "mdm"));
	}

	/**
	 * Points the paths at the app-specific external files directory (internal files directory
	 * when no external storage is mounted).
	 */
	public static synchronized void init(Context context) {
		// getExternalFilesDir gives null when shared storage is unavailable, which is the case the
		// fallback below handles.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		setBaseDir(dir);
	}

	private static void setBaseDir(File dir) {
		// For example, a dir of /x/files gives BASE_PATH /x/files/, downloadDir /x/files/download/
		// and LOG_FILE_MAIN /x/files/log/main_.
		String base = dir.getPath() + "/";
		BASE_PATH = base;
		downloadDir = base + "download/";
		LOG_FILE_MAIN = base + "log/main_";
		LOG_FILE_ERROR = base + "log/error_";
		LOG_FILE_AUX = base + "log/aux_";
		DEBUG_FILE_PATH = base + "log/debug.log";
		SPEED_TEST_FILE = base + "speed_test.tmp";
	}
}

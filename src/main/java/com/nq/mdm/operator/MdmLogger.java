/*
 * Logs to Android logcat and appends the same line to log files, all behind one static enabled
 * flag. Every level writes the main log file. error also writes the error file, and
 * debugToFileAndAux also writes the aux file. debugToFile also appends to one fixed debug path.
 * Most file names are a base path plus a suffix that is set to the current date on the first write
 * and then kept, unless setLogFileSuffix changes it. I/O failures are swallowed, so writing a file
 * never raises an IOException to callers.
 */
package com.nq.mdm.operator;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.nq.mdm.policy.DateUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class MdmLogger {
	private static boolean enabled = true;
	/**
	 * Empty means no suffix has been chosen yet. writeLog fills it with the current date on first
	 * use, so the process keeps writing to that same file after the day changes.
	 */
	private static String logFileSuffix = "";

	public static String getLogFileSuffix() {
		return logFileSuffix;
	}

	public static void setLogFileSuffix(String suffix) {
		logFileSuffix = suffix;
	}

	public static void debug(String TAG, String msg) {
		if (enabled) {
			Log.d(TAG, msg);
			writeLog(AppConfig.LOG_FILE_MAIN, TAG, msg);
		}
	}

	/**
	 * The path is fileName + logFileSuffix + ".log". The file is opened in append mode for each
	 * call and closed in finally, so no handle is held between calls.
	 */
	private static void writeLog(String fileName, String TAG, String msg) {
		FileWriter writer = null;
		try {
			if (TextUtils.isEmpty(logFileSuffix)) {
				logFileSuffix = DateUtil.currentDate();
			}
			int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
			// On SDK level 4 and below, no file is written; only the logcat line remains.
			if (sdkVersion > 4) {
				File file = new File(fileName + logFileSuffix + ".log");
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				writer = new FileWriter(file, true);

				// Each line has the form "[timestamp] TAG : msg" followed by a newline.
				String logMsg = "[" + DateUtil.currentDateTime() + "] " + TAG
						+ " : " + msg + "\n";
				writer.write(logMsg);
			}
		} catch (IOException e) {
		} finally {
			close(writer);
		}

	}

	public static void setEnabled(boolean isEnabled) {
		MdmLogger.enabled = isEnabled;
	}

	public static void info(String TAG, String msg) {
		if (enabled) {
			Log.i(TAG, msg);
			writeLog(AppConfig.LOG_FILE_MAIN, TAG, msg);
		}
	}

	public static void error(String TAG, String msg) {
		if (enabled) {
			Log.e(TAG, msg);
			writeLog(AppConfig.LOG_FILE_MAIN, TAG, msg);
			writeLog(AppConfig.LOG_FILE_ERROR, TAG, msg);
		}
	}

	/**
	 * Unlike writeLog, this uses the debug path as it is, with no date suffix, and creates only
	 * the immediate parent directory.
	 */
	public static void debugToFile(String TAG, String msg) {
		if (enabled) {
			Log.d(TAG, msg);
			writeLog(AppConfig.LOG_FILE_MAIN, TAG, msg);

			String fileName = AppConfig.DEBUG_FILE_PATH;

			File file = null;
			FileWriter writer = null;
			try {
				int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
				if (sdkVersion > 4) {
					file = new File(fileName);
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdir();
					}
					writer = new FileWriter(file, true);

					String logMsg = "[" + DateUtil.currentDateTime() + "] "
							+ TAG + " : " + msg + "\n";
					writer.write(logMsg);
				}
			} catch (IOException e) {
			} finally {
				close(writer);
			}
		}
	}

	/**
	 * Accepts null so it can run in finally even when the writer was never opened.
	 */
	private static void close(FileWriter writer) {
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
			}
		}
	}

	public static void debugToFileAndAux(String TAG, String msg) {
		if (enabled) {
			Log.d(TAG, msg);
			writeLog(AppConfig.LOG_FILE_MAIN, TAG, msg);
			writeLog(AppConfig.LOG_FILE_AUX, TAG, msg);
		}
	}

}

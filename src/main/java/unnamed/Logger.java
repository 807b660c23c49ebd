/*
 * Passes each tag and message straight to android.util.Log at debug level.
 */
package unnamed;

import android.util.Log;

/**
 * Debug log of com.torlazo.hpe.ui.MainActivity.
 */
public final class Logger {
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}

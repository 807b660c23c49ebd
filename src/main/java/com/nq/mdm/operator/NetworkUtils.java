/*
 * Static helpers used around the network layer: big-endian int framing of byte arrays,
 * connectivity checks, the server address kept in SharedPreferenceUtil, installed-app facts for
 * reports, and filling common request fields. The server address and user id travel through
 * preferences: setServerAddress and saveProfile write them, and getServerAddress and buildRequest
 * read them back. The class holds no state of its own.
 */
package com.nq.mdm.operator;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.request.StatusInfo;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Byte framing helpers, network state, the server address and the common request data.
 */
public final class NetworkUtils {

	// ---- bytes (ints are big-endian, 4 bytes) ----

	public static byte[] intToBytes(int value) {
		// The unsigned shifts followed by the byte casts keep the low 8 bits of each step. For
		// example, 0x01020304 gives {1, 2, 3, 4}, and -1 gives four 0xFF bytes.
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8),
				(byte) value };
	}

	public static int bytesToInt(byte[] bytes) {
		// Needs at least 4 bytes; a shorter array throws ArrayIndexOutOfBoundsException inside
		// readInt.
		return readInt(bytes, 0, 4);
	}

	/**
	 * Reads the bytes from (inclusive) to to (exclusive) as one big-endian int.
	 */
	public static int readInt(byte[] bytes, int from, int to) {
		// An empty range gives 0. A range of more than 4 bytes shifts the earlier ones out, so
		// only the last 4 count.
		int value = 0;
		for (int i = from; i < to; i++) {
			// Masking with 0xff stops negative bytes from sign-extending. For {0x00, 0x00, 0x01,
			// 0xFF} the value goes 0, 0, 1, then 0x1FF = 511.
			value = (value << 8) | (bytes[i] & 0xff);
		}
		return value;
	}

	/**
	 * first followed by second; a null part counts as empty.
	 */
	public static byte[] concat(byte[] first, byte[] second) {
		int len1 = first == null ? 0 : first.length;
		int len2 = second == null ? 0 : second.length;
		// Both parts null gives an empty array, never null.
		byte[] result = new byte[len1 + len2];
		if (len1 > 0) {
			System.arraycopy(first, 0, result, 0, len1);
		}
		if (len2 > 0) {
			System.arraycopy(second, 0, result, len1, len2);
		}
		return result;
	}

	/**
	 * The trimmed text as an int; 0 when it is null or no number.
	 */
	public static int toInt(String text) {
		if (text == null) {
			return 0;
		}
		try {
			// Trimming lets padded text such as " 42 " parse to 42. Out-of-range text such as
			// "3000000000" also throws NumberFormatException and so yields 0.
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- network ----

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline. isConnected
		// also rules out a network that is still connecting.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True on a mobile WAP access point (cmwap, uniwap, 3gwap ...), which needs the operator
	 * proxy 10.0.0.172:80.
	 */
	public static boolean isWapNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Wi-Fi and every other non-mobile type never count as WAP.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		String apn = info.getExtraInfo();
		// Lower-casing with Locale.US keeps the match independent of the device locale. Null extra
		// info means not WAP.
		return apn != null && apn.toLowerCase(Locale.US).contains("wap");
	}

	// ---- server address ----

	/**
	 * Stores the server host (which may already hold ":port") and port; the SharedPreferenceUtil
	 * singleton must be initialised. server_ip keeps the address shown by AboutActivity.
	 */
	public static void setServerAddress(String host, String port) {
		SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
		prefs.setString("server_host", host);
		prefs.setString("server_port", port);
		// For example, host h with port 8080 stores server_ip h:8080, while host h:9000 stores
		// h:9000 and drops the port.
		prefs.setString("server_ip", joinHostPort(host, port));
	}

	/**
	 * host[:port], the %s of the server URL strings; the stored port is appended only when the
	 * host has none.
	 */
	public static String getServerAddress(Context context) {
		SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
		// Initialises the preference singleton with the context first, which setServerAddress does
		// not do.
		prefs.init(context);
		return joinHostPort(prefs.getString("server_host"), prefs.getString("server_port"));
	}

	private static String joinHostPort(String host, String port) {
		// A never-stored host becomes "", so a stored port alone yields text like ":8080".
		if (host == null) {
			host = "";
		}
		// Any colon counts as a port already present, so a port is never appended twice. An empty
		// or null port leaves the host unchanged.
		if (host.contains(":") || TextUtils.isEmpty(port)) {
			return host;
		}
		return host + ":" + port;
	}

	// ---- device and apps ----

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * The IMEI when readable (READ_PHONE_STATE; privileged from Android 10), else ANDROID_ID.
	 */
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// getDeviceId may throw SecurityException without the phone-state permission; it
				// is caught just below.
				id = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			MdmLogger.debug("NetworkUtils", "no device id: " + e.getMessage());
		}
		// The fallback runs when the IMEI was null, empty or refused. The result can still be null
		// if ANDROID_ID is null.
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	/**
	 * The packages the user installed (system apps only when updated).
	 */
	public static List<PackageInfo> getInstalledPackages(Context context) {
		List<PackageInfo> result = new ArrayList<PackageInfo>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			ApplicationInfo app = info.applicationInfo;
			// Keeps a package that has no ApplicationInfo, that is not a system app, or that is an
			// updated system app. Only untouched preinstalled system apps are dropped.
			if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0
					|| (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
				result.add(info);
			}
		}
		return result;
	}

	/**
	 * One StatusInfo per PackageInfo: package, label, version name, version code, apk size.
	 */
	public static List<StatusInfo> getAppInfos(Context context, List packages) {
		// Always returns a list, empty for null input, never null.
		List<StatusInfo> infos = new ArrayList<StatusInfo>();
		if (packages == null) {
			return infos;
		}
		PackageManager pm = context.getPackageManager();
		for (Object item : packages) {
			// The raw list must hold only PackageInfo objects, or this cast throws
			// ClassCastException.
			PackageInfo pkg = (PackageInfo) item;
			StatusInfo info = new StatusInfo();
			info.packageName = pkg.packageName;
			info.versionName = pkg.versionName;
			info.versionCode = pkg.versionCode;
			if (pkg.applicationInfo != null) {
				info.label = String.valueOf(pkg.applicationInfo.loadLabel(pm));
				if (pkg.applicationInfo.sourceDir != null) {
					// File.length gives 0 for a missing or unreadable APK, so size is 0 rather
					// than an error.
					info.size = new File(pkg.applicationInfo.sourceDir).length();
				}
			} else {
				// Without ApplicationInfo the package name stands in as the label, and size keeps
				// its default.
				info.label = pkg.packageName;
			}
			infos.add(info);
		}
		return infos;
	}

	// ---- request data ----

	/**
	 * Completes the data of a request in place (a new one when data is null): the ClientUID
	 * (user_id, stored at registration) unless the caller set it.
	 */
	public static RequestData buildRequest(Context context, NextAction limits, RequestData data) {
		if (data == null) {
			data = new RequestData();
		}
		// A user_id already set by the caller wins over the stored one. When nothing is stored,
		// the key stays absent rather than being set empty.
		if (!data.values.containsKey("user_id")) {
			SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
			prefs.init(context);
			String userId = prefs.getString("user_id");
			if (!TextUtils.isEmpty(userId)) {
				data.values.put("user_id", userId);
			}
		}
		return data;
	}

	/**
	 * New request data of the command cmd, completed by buildRequest.
	 */
	public static RequestData buildRequest(Context context, int cmd) {
		// Creates fresh RequestData on every call, so no two callers share one object.
		return buildRequest(context, new NextAction(cmd), new RequestData());
	}

	/**
	 * After registration: keeps the ClientUID of the reply as user_id.
	 */
	public static void saveProfile(DeviceProfile profile, Context context) {
		// Any null link in the chain, or an empty ClientUID, leaves the stored user_id unchanged.
		if (profile != null && profile.operInfo != null && !TextUtils.isEmpty(profile.operInfo.clientUid)) {
			SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
			prefs.init(context);
			prefs.setString("user_id", profile.operInfo.clientUid);
		}
	}

	/**
	 * Called when the MDM service stops; the network layer holds nothing to free.
	 */
	public static void release(Context context) {
		MdmLogger.debug("NetworkUtils", "release");
	}
}

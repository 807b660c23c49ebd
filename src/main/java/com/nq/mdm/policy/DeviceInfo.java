/*
 * Reads device facts for status reports: identity, storage, battery, root, RAM, cameras, radio,
 * versions and network. Every method is static and keeps no state, querying the platform or the
 * file system anew on each call, so repeated calls can differ. Most refusals and failures are
 * caught and turned into fixed fallbacks such as null, "", 0 or -1 instead of exceptions. Several
 * methods are aliases that forward to one implementation.
 */
package com.nq.mdm.policy;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.service.PineappleApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Static facts about the device, read when asked. Facts that need a privileged companion (Samsung
 * SAFE, the remote APN service) answer false; telephony and Wi-Fi getters that the platform
 * refuses answer null or -1.
 */
@SuppressWarnings("deprecation")
public final class DeviceInfo {
    private static final String TAG = "DeviceInfo";

    /** Places where a su binary shows a rooted device. */
    private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/xbin/su",
            "/data/local/bin/su", "/data/local/su", "/su/bin/su" };

    // ---- identity

    /** Subscriber id of the SIM, or null when there is none or it may not be read. */
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service also gives null. Only SecurityException is caught.
            return tm == null ? null : tm.getSubscriberId();
        } catch (SecurityException e) {
            MdmLogger.debug(TAG, "getImsi refused:" + e.getMessage());
            return null;
        }
    }

    /** The removable card's CID (its serial), or null when none can be read. */
    public static String getSdId() {
        // Tries mmcblk1 before mmcblk0, so the second block device's CID is preferred. The first
        // non-blank trimmed line wins.
        String[] cidFiles = { "/sys/block/mmcblk1/device/cid", "/sys/block/mmcblk0/device/cid" };
        for (String name : cidFiles) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(name));
                String line = reader.readLine();
                if (line != null && line.trim().length() > 0) {
                    return line.trim();
                }
            } catch (Exception e) {
                // not present or not readable: try the next one
            } finally {
                // Closing in finally also runs on the early return inside the try, so no reader is
                // left open.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Alias of getSdId.
     */
    public static String getSdCardId() {
        return getSdId();
    }

    public static String getWifiMac(Context context) {
        try {
            // The Wi-Fi service is reached through the application context rather than the passed
            // one. A missing service or connection info gives null.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (SecurityException e) {
            MdmLogger.debug(TAG, "getWifiMac refused:" + e.getMessage());
            return null;
        }
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /** First IPv4 address of an interface that is up and not loopback, or "". */
    public static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis != null && nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                // Interfaces that are down or loopback are skipped, and so are IPv6 addresses.
                // With several networks up, the answer depends on the platform's enumeration
                // order.
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                Enumeration<InetAddress> addrs = ni.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any socket error ends the scan and gives "".
            MdmLogger.debug(TAG, "getIpAddress:" + e);
        }
        return "";
    }

    // ---- storage

    /** Path of the primary (built-in or emulated) card, or null when it is not mounted. */
    public static String getSdCardPath() {
        // A read-only mount also fails this equality test and counts as not mounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Aliases of getSdCardPath under other names; all three give the same value.
     */
    public static String getSdcardPath() {
        return getSdCardPath();
    }

    public static String getSdPath() {
        return getSdCardPath();
    }

    public static String getDefaultSdCardPath() {
        return getSdCardPath();
    }

    /**
     * Root of a mounted removable card, or null when there is none. The app's own directories on
     * each volume show the volumes; the removable one's root is the part before "/Android/".
     */
    public static String getExtSdCardPath() {
        Context context = PineappleApplication.getInstance();
        // Without an application instance there is no context to list volumes, so the answer is
        // null.
        if (context == null) {
            return null;
        }
        // Lists one app directory per shared volume; the loop skips null entries for volumes that
        // are not available.
        File[] dirs = context.getExternalFilesDirs(null);
        for (File dir : dirs) {
            if (dir == null) {
                continue;
            }
            try {
                // These calls throw IllegalArgumentException for a path on no storage volume. It
                // is caught below so the scan moves on to the next directory.
                if (Environment.isExternalStorageRemovable(dir)
                        && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                    String path = dir.getPath();
                    // For /storage/XXXX/Android/data/p/files the root is /storage/XXXX. i > 0
                    // keeps the whole path when /Android/ is absent or at the very start.
                    int i = path.indexOf("/Android/");
                    return i > 0 ? path.substring(0, i) : path;
                }
            } catch (IllegalArgumentException e) {
                // not a storage volume
            }
        }
        return null;
    }

    /**
     * Aliases of getExtSdCardPath; both give the same value.
     */
    public static String getExSdPath() {
        return getExtSdCardPath();
    }

    public static String getExternalSdPath() {
        return getExtSdCardPath();
    }

    /** Size in bytes of the volume holding path; 0 when it cannot be read. */
    public static long getTotalSize(String path) {
        try {
            // StatFs throws IllegalArgumentException for a path it cannot read, which becomes 0.
            return new StatFs(path).getTotalBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** Free bytes of the volume holding path; 0 when it cannot be read. */
    public static long getAvailableSize(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    // ---- state

    /** Battery charge in percent, or -1 when unknown. */
    public static int getBatteryLevel(Context context) {
        // A null receiver with the sticky battery action returns the last broadcast without
        // registering anything, so nothing needs unregistering.
        Intent battery = context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra("level", -1);
        int scale = battery.getIntExtra("scale", -1);
        // Level 45 on scale 50 gives 45*100/50 = 90, with integer division rounding down. A
        // missing or zero scale gives -1 instead of dividing by zero.
        return (level < 0 || scale <= 0) ? -1 : level * 100 / scale;
    }

    /** 1 when a su binary is present (rooted), else 0. */
    public static int getRootStatus() {
        // Only existence is checked, and the first hit returns 1 at once.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return 1;
            }
        }
        return 0;
    }

    /** Total RAM in bytes. */
    public static long getTotalRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object, after which totalMem holds the byte count.
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /** The cameras by facing, e.g. "back,front"; "" when there is none. */
    public static String getCameraInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            // One CameraInfo is reused and refilled for each index, and names follow camera index
            // order.
            int count = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (sb.length() > 0) {
                    sb.append(',');
                }
                // Any facing value other than front is reported as back.
                sb.append(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
            }
        } catch (RuntimeException e) {
            // A camera service failure part way keeps the names gathered so far.
            MdmLogger.debug(TAG, "getCameraInfo:" + e);
        }
        return sb.toString();
    }

    /** Time of the last boot, in epoch milliseconds. */
    public static long getBootTime() {
        // Wall-clock now minus time since boot, sleep included. For example, now 1,000,000 ms and
        // elapsed 400,000 ms give 600,000. Changing the wall clock shifts the result.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /** 1 on a Samsung SAFE device, else 0. */
    public static int getSpecialTypeFlag(Context context) {
        return isSamsungSafeDevice(context) ? 1 : 0;
    }

    /** GSM cell id, or -1 when unknown or refused. */
    public static int getCellId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getCellLocation may need location permission and throw SecurityException. Non-GSM
            // locations and null fall through to -1.
            CellLocation location = tm == null ? null : tm.getCellLocation();
            if (location instanceof GsmCellLocation) {
                return ((GsmCellLocation) location).getCid();
            }
        } catch (SecurityException e) {
            MdmLogger.debug(TAG, "getCellId refused:" + e.getMessage());
        }
        return -1;
    }

    /** Access point name of the active mobile connection, or "". */
    public static String getApn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Wi-Fi, no network, and a mobile network without extra info all give the same "".
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || info.getExtraInfo() == null) {
            return "";
        }
        return info.getExtraInfo();
    }

    public static String getBasebandVersion() {
        String radio = Build.getRadioVersion();
        // A null radio version becomes "", so callers never get null.
        return radio == null ? "" : radio;
    }

    public static String getKernelVersion() {
        // Kernel release as reported by the os.version system property; "" if that property is
        // absent.
        return System.getProperty("os.version", "");
    }

    // ---- other

    /** versionCode of this app, 0 when unknown. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Compares dotted version numbers part by part: -1 when v1 is lower, 1 when higher, 0 when
     * equal. Missing parts count as 0; a part's leading digits give its value.
     */
    public static int compareVersion(String v1, String v2) {
        // null acts like an empty version. Since missing parts are 0, compareVersion(null, "0.0")
        // is 0.
        String[] a = v1 == null ? new String[0] : v1.trim().split("\\.");
        String[] b = v2 == null ? new String[0] : v2.trim().split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            // "1.10" against "1.9" compares 1 = 1, then 10 > 9, and returns 1, so parts compare as
            // numbers, not text. A part such as "0-beta" counts as 0.
            long x = i < a.length ? leadingNumber(a[i]) : 0;
            long y = i < b.length ? leadingNumber(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * At most 18 digits are read. Eighteen nines stay below Long.MAX_VALUE, so value never
     * overflows, but parts that differ only after the 18th digit compare equal.
     */
    private static long leadingNumber(String part) {
        long value = 0;
        for (int i = 0; i < part.length() && i < 18; i++) {
            char ch = part.charAt(i);
            // A part that starts with a non-digit, such as "v2" or "-1", counts as 0.
            if (ch < '0' || ch > '9') {
                break;
            }
            value = value * 10 + (ch - '0');
        }
        return value;
    }

    /** Logs the network state after a failed request. */
    public static void handleNetworkError(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Logs NetworkInfo's text, or "null" when there is no active network.
        MdmLogger.debugToFile(TAG, "network error, active network:" + info);
    }

    // ---- privileged companion (host): not present

    public static boolean isSamsungSafeSupported(Context context) {
        // These three checks answer false unconditionally, so getSpecialTypeFlag is always 0.
        return false;
    }

    public static boolean isSamsungSafeDevice(Context context) {
        return false;
    }

    public static boolean isRemoteApnSupported(Context context) {
        return false;
    }
}

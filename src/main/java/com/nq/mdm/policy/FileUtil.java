/*
 * Deletes files and folders for push commands and records card enable and disable requests in
 * preferences. deleteRecursively is the shared core: deleteFolder applies it to one path, and
 * formatSdCard applies it to each entry under the primary card root, leaving the root itself in
 * place. The card switch methods only log, store the requested state and path, and return true.
 */
package com.nq.mdm.policy;

import com.nq.mdm.operator.MdmLogger;

import java.io.File;

/**
 * File and SD card operations of the push commands (not com.nq.mam.install.FileUtil).
 */
public final class FileUtil {
    private static final String TAG = "PolicyFileUtil";

    /** Deletes a file or a folder with everything in it. */
    public static void deleteFolder(String path) {
        if (path == null) {
            return;
        }
        deleteRecursively(new File(path));
    }

    private static void deleteRecursively(File file) {
        // listFiles gives null for plain files and unreadable folders, so those go straight to the
        // delete below. Children are removed first because a folder must be empty before delete
        // can succeed.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // The exists check avoids logging entries that are already gone. A failed delete is only
        // logged and the walk continues, so callers get no signal of leftovers.
        if (file.exists() && !file.delete()) {
            MdmLogger.debug(TAG, "cannot delete " + file.getPath());
        }
    }

    /**
     * Erases the primary card by deleting its contents. A real format needs system rights; what
     * the app may not delete stays.
     */
    public static void formatSdCard() {
        String path = DeviceInfo.getSdCardPath();
        MdmLogger.debugToFile(TAG, "formatSdCard:" + path);
        // With no mounted card, nothing is deleted.
        if (path == null) {
            return;
        }
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
    }

    /**
     * Stand-in: blocking a card needs root on the host. The switch is recorded in the preferences
     * (pref sdcard_switch_disabled, and the path in sdcard_switch_path) and reported as done.
     */
    public static boolean disableSdCard(String path) {
        return recordSdCardSwitch(path, true);
    }

    /** Stand-in counterpart of disableSdCard. */
    public static boolean enableSdCard(String path) {
        return recordSdCardSwitch(path, false);
    }

    private static boolean recordSdCardSwitch(String path, boolean disabled) {
        MdmLogger.debugToFile(TAG, (disabled ? "disable" : "enable") + " sdcard:" + path);
        // Uses the singleton without init(context), so it depends on earlier initialisation.
        SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance();
        sp.setBoolean("sdcard_switch_disabled", disabled);
        sp.setString("sdcard_switch_path", path);
        return true;
    }
}

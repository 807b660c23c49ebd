/*
 * Wraps SharedPreferenceUtil with one method per stored key, so callers use named getters and
 * setters instead of key strings. Every getInstance call runs init again with a context. The
 * AppSettings object itself is created once and keeps the shared SharedPreferenceUtil instance.
 */
package com.nq.mdm.activity.push;

import android.content.Context;
import android.text.TextUtils;

import com.nq.mdm.policy.DateUtil;
import com.nq.mdm.policy.DeviceInfo;
import com.nq.mdm.policy.SharedPreferenceUtil;

/**
 * Named settings of the client over SharedPreferenceUtil. getInstance also initialises the
 * SharedPreferenceUtil singleton, so its setters work afterwards.
 */
public final class AppSettings {
    private static AppSettings instance;

    private final SharedPreferenceUtil prefs;

    private AppSettings(SharedPreferenceUtil prefs) {
        this.prefs = prefs;
    }

    public static synchronized AppSettings getInstance(Context context) {
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        // Runs on every call, not only the first, so the preference utility is initialised even
        // when the AppSettings object already exists.
        prefs.init(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        if (instance == null) {
            instance = new AppSettings(prefs);
        }
        return instance;
    }

    /** Set when registration (3101) succeeds, cleared when the client exits. */
    public boolean isDeviceRegistered() {
        return prefs.getBoolean("register_divice_complete", false);
    }

    /** True only on the first call after install: the launcher shortcut is still to be made. */
    public boolean consumeFirstInstallShortcut() {
        // A missing key reads as true; the first call stores false, so every later call returns
        // false.
        boolean first = prefs.getBoolean("is_first_install_shortcut", true);
        if (first) {
            prefs.setBoolean("is_first_install_shortcut", false);
        }
        return first;
    }

    public String getHpnsToken() {
        return prefs.getString("hpns_token_key");
    }

    /** The push token reached the server (3010): no upload needed (0 = upload needed). */
    public void resetHpnsStatus() {
        prefs.setInt("hpns_status_key", 1);
    }

    public String getOnnetStrategyVersion() {
        return prefs.getString("onnet_stra_version");
    }

    public String getAppStrategyVersion() {
        return prefs.getString("appli_stra_version");
    }

    /** The device information (3102) reached the server: remember when. */
    public void saveDeviceInfo() {
        prefs.setString("device_info_upload_time", DateUtil.currentDateTime());
    }

    /** The service starts at boot once the device is registered. */
    public boolean isAutoStartup() {
        return isDeviceRegistered();
    }

    /** Push channel; 0 (the built-in push client) unless one is set. */
    public int getPushType() {
        int type = prefs.getInt("push_type");
        // Negative values map to 0, e.g. -1 gives 0 while 2 stays 2.
        return type < 0 ? 0 : type;
    }

    public String getClientIp() {
        return DeviceInfo.getIpAddress();
    }

    public String getUserId() {
        return prefs.getString("user_id");
    }

    /** True when a value was recorded before and the current one differs (SIM / SD card swap). */
    public static boolean isValueChanged(String previous, String current) {
        // TextUtils.isEmpty covers null, so a value never recorded never counts as a change:
        // (null, "a") gives false, ("a", "b") true, ("a", null) true, ("a", "a") false.
        return !TextUtils.isEmpty(previous) && !previous.equals(current);
    }
}

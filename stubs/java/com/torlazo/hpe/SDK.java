/*
 * Stand-in for the push client SDK (outside code, not shipped with this project). The real SDK keeps
 * a connection to the push server and answers with broadcasts to HpnsReceiver. This stand-in only
 * answers a registration with a local token; pushed commands are injected as RECEIVE broadcasts.
 */
package com.torlazo.hpe;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class SDK {
    private static final String TAG = "HpeSDK";

    private SDK() {
    }

    public static void startService(Context context) {
        Log.d(TAG, "startService");
    }

    public static void setServiceIp(Context context, String host, String ipv4, int port0, int port1, int port2) {
        Log.d(TAG, "setServiceIp host=" + host + ", ip=" + ipv4 + ", ports=" + port0 + "/" + port1 + "/" + port2);
    }

    /**
     * Sends the REGISTRATION reply to the own package: extra registration_id (a token derived from
     * the device id and the package name, so it stays the same across calls) and code 0 (success).
     */
    public static void onRegister(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = context.getPackageName() + "|" + androidId;
        String token = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        Log.d(TAG, "onRegister token=" + token);
        Intent intent = new Intent("com.nq.hpns.android.intent.REGISTRATION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("registration_id", token);
        intent.putExtra("code", 0);
        context.sendBroadcast(intent);
    }

    public static void appReceiveOneMsg(Context context, String appId) {
        Log.d(TAG, "appReceiveOneMsg appId=" + appId);
    }
}

/*
 * Stand-in for the client library of the TouchDown mail app (outside code, not shipped with this
 * project). The mail client is treated as absent: a(Context) finds no package, and the calls that
 * would pass settings to it only log. Member names are the ones the callers use.
 */
package com.mdm.android.aidl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MDMClientService extends Service {
    private static final String TAG = "MDMClientService";

    /** Pending configuration message for the mail client. */
    public static String b;

    /** Package of the mail client, or null when it is not installed. */
    public static String a(Context context) {
        return null;
    }

    public static void a(Context context, RegisterRequest request) {
        Log.d(TAG, "register request ignored: mail client absent");
    }

    public static void a(Context context, String message) {
        Log.d(TAG, "message ignored: mail client absent");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

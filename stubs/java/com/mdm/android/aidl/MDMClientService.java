/*
 * Stand-in for the client library of the TouchDown mail app (outside code, not shipped with this
 * project). The mail client is the installed app that offers the agent service
 * (com.mdm.android.aidl.MDMAgentService); requests and messages reach it as explicit intents to
 * that service. Member names are the ones the callers use.
 */
package com.mdm.android.aidl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.util.Log;

public class MDMClientService extends Service {
    private static final String TAG = "MDMClientService";
    private static final String AGENT_SERVICE = "com.mdm.android.aidl.MDMAgentService";

    /** Pending configuration message for the mail client. */
    public static String b;

    /** Package of the mail client, or null when it is not installed. */
    public static String a(Context context) {
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES)) {
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    if (AGENT_SERVICE.equals(service.name)) {
                        return info.packageName;
                    }
                }
            }
        }
        return null;
    }

    /** Hands the register request to the agent service it names. */
    public static void a(Context context, RegisterRequest request) {
        if (request.c == null) {
            Log.d(TAG, "register request not sent: mail client absent");
            return;
        }
        context.startService(new Intent().setClassName(request.c, request.d).putExtra("a", request.a)
                .putExtra("b", request.b).putExtra("c", request.c).putExtra("d", request.d)
                .putExtra("e", request.e).putExtra("f", request.f));
    }

    /** Hands a message to the mail client's agent service. */
    public static void a(Context context, String message) {
        String mailClient = a(context);
        if (mailClient == null) {
            Log.d(TAG, "message not sent: mail client absent");
            return;
        }
        context.startService(new Intent().setClassName(mailClient, AGENT_SERVICE).putExtra("message", message));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Three static helpers share only the Robolectric application. bindDownloadService must run before
 * any activity binds, so the shadow already holds the binder to return. deliverStarts drains the
 * queued start intents and routes download ones to the one instance passed in. networks replaces
 * both network entries and then chooses the active one.
 */
package com.nq.mam.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support: plays the system's part for the store. The download service is created once and
 * answers the app's bindService calls with its binder; the start intents the app sends are
 * delivered to it (other services get a fresh instance per intent). The networks are set as a
 * device reports them (with their type names).
 */
public final class StoreHost {
    private StoreHost() {}

    /** Creates the download service and hands its binder to every bind of it, as the system does. */
    public static FileDownloadService bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        // create() runs the service's onCreate before its binder is taken.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.class), service.onBind(null));
        return service;
    }

    /** Delivers every start intent sent so far; returns the last one for the download service. */
    public static Intent deliverStarts(FileDownloadService downloads) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent last = null;
        Intent intent;
        // getNextStartedService removes each intent it returns. The loop ends only when the queue
        // is empty, so starts queued while one is being delivered are delivered in the same call.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(FileDownloadService.class.getName())) {
                // Every delivery uses flags 0 and start id 1.
                downloads.onStartCommand(intent, 0, 1);
                last = intent;
            } else {
                Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
                // Other services are built anew for each intent and are never destroyed here.
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
        }
        return last;
    }

    /** Mobile data and Wi-Fi up or down. */
    public static void networks(boolean mobileUp, boolean wifiUp) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", mobileUp));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", wifiUp));
        // Wi-Fi wins when both are up. With both down the active network is null.
        shadowOf(cm).setActiveNetworkInfo(wifiUp ? cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                : mobileUp ? cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null);
    }

    private static NetworkInfo network(int type, String name, boolean up) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up);
        // The name is written by reflection so that getTypeName returns MOBILE or WIFI, as on a
        // device.
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }
}

/*
 * Registers itself as the LocationListener of every enabled provider and writes each fix's
 * latitude and longitude as strings into the shared preferences. startLocation loads the
 * trajectory config to choose the interval and minimum distance. It also replays each provider's
 * last known fix, so the preferences get a value at once. When tracking is enabled,
 * onLocationChanged also appends a point to the stored track once the device has moved far enough.
 * All of these are synchronized on the single instance; the lock is reentrant, so the replay
 * inside startLocation can call onLocationChanged while still holding it.
 */
package com.nq.mdm.activity.push;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.nq.mdm.model.TimerStateModel;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.LocationHelper;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.util.List;

/**
 * Continuous device location on android.location (in place of a third-party location SDK). Each
 * fix is stored in the prefs latitude_key / longitude_key, which the location report (3005) sends;
 * when a trajectory is configured and enabled, fixes that moved at least its distance are also
 * added to the stored track (LocationHelper.saveLocation).
 */
public final class BaiduLocationManager implements LocationListener {
    private static final String TAG = "BaiduLocationManager";
    /** Update interval when no trajectory is configured. */
    private static final long DEFAULT_INTERVAL = 10 * 60 * 1000L;

    private static BaiduLocationManager instance;

    private Context context;
    private LocationManager locationManager;
    private TimerStateModel trackConfig;
    /**
     * Last point saved to the track; neither startLocation nor stopLocation resets it, so after a
     * restart the first fix is still compared with it.
     */
    private Location lastSaved;

    public static synchronized BaiduLocationManager getInstance() {
        if (instance == null) {
            instance = new BaiduLocationManager();
        }
        return instance;
    }

    /** (Re)starts updates from every enabled provider. */
    public synchronized void startLocation(Context ctx) {
        // Removing the previous registration first keeps repeated starts from registering this
        // listener twice.
        stopLocation();
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        trackConfig = LocationHelper.loadTrajectoryConfig(context);
        // Without tracking, updates come every 10 minutes (600000 ms) with no minimum distance, so
        // each provider reports at every interval whether or not the device moved.
        long interval = trackConfig.enabled ? trackConfig.locateInterval : DEFAULT_INTERVAL;
        float distance = trackConfig.enabled ? trackConfig.distance : 0f;
        List<String> providers = locationManager.getProviders(true);
        MdmLogger.debug(TAG, "startLocation providers:" + providers + ", track:" + trackConfig.enabled);
        for (String provider : providers) {
            try {
                // Callbacks are delivered on the main looper. A failure is caught per provider, so
                // the loop goes on with the next provider and only skips the last-known replay for
                // the failed one.
                locationManager.requestLocationUpdates(provider, interval, distance, this,
                        Looper.getMainLooper());
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                }
            } catch (SecurityException e) {
                MdmLogger.debug(TAG, "no location permission for " + provider);
            } catch (IllegalArgumentException e) {
                MdmLogger.debug(TAG, "provider unusable: " + provider);
            }
        }
    }

    public synchronized void stopLocation() {
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(this);
            } catch (SecurityException e) {
                // never registered
            }
            locationManager = null;
        }
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        if (context == null || location == null) {
            return;
        }
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        prefs.init(context);
        prefs.setString("latitude_key", String.valueOf(location.getLatitude()));
        prefs.setString("longitude_key", String.valueOf(location.getLongitude()));
        if (trackConfig != null && trackConfig.enabled) {
            // The first fix while tracking is always saved. Later fixes are saved only when
            // LocationHelper.distance (longitude before latitude) from the last saved point
            // reaches the configured distance.
            boolean moved = lastSaved == null
                    || LocationHelper.distance(lastSaved.getLongitude(), lastSaved.getLatitude(),
                            location.getLongitude(), location.getLatitude()) >= trackConfig.distance;
            if (moved) {
                LocationHelper.saveLocation(context, location.getLatitude(), location.getLongitude(),
                        trackConfig.keepDuration);
                lastSaved = location;
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

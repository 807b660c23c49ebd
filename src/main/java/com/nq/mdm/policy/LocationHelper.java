/*
 * Stores and reads device location history and trajectory settings through the MDM content
 * provider. saveLocation appends a timestamped point and prunes old rows in the same call, and
 * getLastSaveTime reports the newest timestamp. loadTrajectoryConfig turns a stored JSON config
 * into a TimerStateModel with millisecond intervals, falling back to fixed defaults. distance
 * gives the metres between two coordinates.
 */
package com.nq.mdm.policy;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.nq.mdm.model.TimerStateModel;
import com.nq.mdm.operator.MdmProviderUris;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationHelper
{
    private static double toRadians(double degrees)
    {
        // Degrees to radians; for example, 180 gives π.
        return Math.PI * degrees / 180.0D;
    }

    // Haversine great-circle distance in metres on a sphere of the earth's equatorial radius
    public static double distance(double lon1, double lat1, double lon2, double lat2) {
        // Longitude comes first in the parameters. Example: two equator points one degree of
        // longitude apart give s = sin²(0.5°) ≈ 7.615e-5, then 2·asin(√s) ≈ 0.017453 rad, and
        // times 6378137 that is about 111319 m.
        double radLat1 = toRadians(lat1);
        double radLat2 = toRadians(lat2);
        double d1 = radLat1 - radLat2;
        double d2 = toRadians(lon1) - toRadians(lon2);
        double s = Math.pow(Math.sin(d1 / 2.0D), 2.0D) + Math.cos(radLat1) * Math.cos(radLat2)
        * Math.pow(Math.sin(d2 / 2.0D), 2.0D);
        s = 2.0D * Math.asin(Math.sqrt(s));
        s *= 6378137.0D;

        return s;
    }

    public static long getLastSaveTime(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // -1 is returned when the query yields no cursor or no rows.
        long time = -1L;
        // Sorting by TIME descending puts the newest row first, so only the first row is read.
        Cursor cursor = resolver.query( MdmProviderUris.LOCATION_PATH_URI,new String[] { "TIME" }, 
                null,null,"TIME desc");
        if (cursor != null){
            if (cursor.moveToFirst()){
                time = cursor.getLong(0);
            }
            cursor.close();
        }
        return time;
    }

    public static void saveLocation(Context context, double latitude, double longitude,
            long cutMillis) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        long now = System.currentTimeMillis();
        values.put("TIME", Long.valueOf(now));
        values.put("LATITUDE", Double.valueOf(latitude));
        values.put("LONGITUDE", Double.valueOf(longitude));
        resolver.insert(MdmProviderUris.LOCATION_PATH_URI, values);
        // Rows older than the cutoff are removed right after the insert. The new row is stamped
        // now, so it survives for any non-negative cutMillis. With cutMillis of 3 days (259200000
        // ms), anything saved before now minus that is deleted.
        resolver.delete(MdmProviderUris.LOCATION_PATH_URI,
                "TIME < " + (now - cutMillis), null);
    }

    public static final TimerStateModel loadTrajectoryConfig(Context context) {
        TimerStateModel timerStateModel = null;
        Cursor cursor;
        cursor  = context.getContentResolver().query(MdmProviderUris.LOCATION_PATH_CONFIG_URI,new String[] { "CONFIG" }, 
                null, null, null);
        if(cursor != null){
            if(cursor.moveToFirst()){

                // Only the first row's config is read.
                String config = cursor.getString(0);

                try {
                    JSONObject jsonObject  = new JSONObject(config);
                    String deviceTrajectoryEnable = jsonObject.optString("deviceTrajectoryEnable");
                    // optInt yields 0 for a missing or non-numeric key, which fails the positive
                    // check below and leads to the defaults.
                    int locationDistance = jsonObject.optInt("locationDistance");
                    int locationFrequencyTime = jsonObject.optInt("locationFrequencyTime");
                    int dataSaveDays = jsonObject.optInt("dataSaveDays");
                    int reportFrequency = jsonObject.optInt("reportFrequency");
                    // All four numbers must be positive and the enable flag must be non-empty;
                    // otherwise the stored config is ignored as a whole.
                    if(!TextUtils.isEmpty(deviceTrajectoryEnable) && locationDistance > 0 && 
                            locationFrequencyTime > 0 && dataSaveDays > 0 && reportFrequency > 0){
                        timerStateModel =  new TimerStateModel();
                        timerStateModel.distance = locationDistance;//metres
                        timerStateModel.locateInterval = locationFrequencyTime * 60 * 1000;//minutes
                        // The 24L keeps this product in long arithmetic, so 7 days gives 604800000
                        // ms. The other intervals are computed in int; for example, 2 hours gives
                        // 7200000 ms.
                        timerStateModel.keepDuration = dataSaveDays * 24L * 60 * 60 * 1000;//days
                        timerStateModel.reportInterval = reportFrequency * 60 * 60 * 1000;//hours
                        // Only the exact string "1" enables tracking. Any other non-empty value
                        // yields a config that is loaded but disabled.
                        timerStateModel.enabled = deviceTrajectoryEnable.equals("1") ? true : false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            cursor.close();
        }
        // The defaults cover a missing cursor, no rows, invalid JSON and failed checks: 100 m,
        // locate hourly, keep 3 days (259200000 ms), report hourly, disabled.
        if(timerStateModel == null){
            timerStateModel = new TimerStateModel();
            timerStateModel.distance = 100;
            timerStateModel.locateInterval = 60 * 60 * 1000;
            timerStateModel.keepDuration = 3 * 24 * 60 * 60 * 1000;
            timerStateModel.reportInterval = 1 * 60 * 60 * 1000;
            timerStateModel.enabled = false;
        }
        return timerStateModel;
    }
}

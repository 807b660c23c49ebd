/*
 * Stand-in for the analytics SDK (outside code, not shipped with this project). Events are only
 * logged; nothing is recorded or sent anywhere.
 */
package com.analytics.tracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class AnalyticsAgent {
    private static final String TAG = "AnalyticsAgent";

    private AnalyticsAgent() {
    }

    public static void onPageStart(Activity activity) {
        Log.d(TAG, "pageStart " + activity.getClass().getSimpleName());
    }

    public static void onPageEnd(Activity activity) {
        Log.d(TAG, "pageEnd " + activity.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String tag) {
        Log.d(TAG, "event " + tag);
    }

    public static void onEvent(Context context, String tag, String label) {
        Log.d(TAG, "event " + tag + ", " + label);
    }
}

/*
 * Broadcast receiver that reloads the activity's installable-app data and then tells the list
 * adapter to redraw.
 */
package com.nq.mdm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AppInstallReceiver extends BroadcastReceiver {

    final AppInstallTipActivity activity;

    AppInstallReceiver(final AppInstallTipActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // The reload must come first so that notifyDataSetChanged redraws from fresh data. The
        // list's adapter must be an AppInstallAdapter.
        activity.loadInstallableApps();
        AppInstallAdapter adapter = (AppInstallAdapter) activity.listView.getAdapter();
        adapter.notifyDataSetChanged();
    }
}

/*
 * Broadcast receiver that refreshes the uninstall activity's list data and then tells its adapter
 * to redraw.
 */
package com.nq.mdm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AppUninstallReceiver extends BroadcastReceiver {

    final AppUninstallTipActivity activity;

    AppUninstallReceiver(final AppUninstallTipActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // The refresh must come first so the redraw uses updated data. The list's adapter must be
        // an AppUninstallAdapter.
        activity.refreshList();
        AppUninstallAdapter adapter = (AppUninstallAdapter) activity.listView.getAdapter();
        adapter.notifyDataSetChanged();
    }
}

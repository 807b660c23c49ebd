/*
 * Runnable that redraws the VPN list adapter and then passes the activity's items to the static
 * updateList.
 */
package com.nq.mdm.activity;

final class VpnListRefreshRunnable implements Runnable {

    final VpnListActivity activity;

    VpnListRefreshRunnable(final VpnListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.adapter.notifyDataSetChanged();
        VpnListActivity.updateList(activity.vpnItems);
    }
}

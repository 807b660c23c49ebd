/*
 * Runnable that asks the activity's VPN manager to refresh when run.
 */
package com.nq.mdm.activity;

final class VpnRefreshRunnable implements Runnable {

    final VpnListActivity activity;

    VpnRefreshRunnable(final VpnListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.vpnManager.refresh();
    }
}

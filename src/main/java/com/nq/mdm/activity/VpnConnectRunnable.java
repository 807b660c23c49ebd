/*
 * Runnable that forwards a VPN status text and state to the list activity's onVpnStateChanged when
 * run.
 */
package com.nq.mdm.activity;

import com.nq.mdm.vpn.profile.VpnState;

final class VpnConnectRunnable implements Runnable {

    final VpnListActivity activity;

    /**
     * Status text, passed unchanged to the activity.
     */
    private final String text;

    private final VpnState state;

    private final int errorCode;

    VpnConnectRunnable(final VpnListActivity activity, final String text,
            final VpnState state, final int errorCode) {
        this.activity = activity;
        this.text = text;
        this.state = state;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        activity.onVpnStateChanged(text, state);
    }
}

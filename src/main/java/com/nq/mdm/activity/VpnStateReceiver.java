/*
 * Broadcast receiver that forwards VPN connectivity intents to the list activity and logs and
 * drops any other action.
 */
package com.nq.mdm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nq.mdm.vpn.VpnManager;

final class VpnStateReceiver extends BroadcastReceiver {

    final VpnListActivity activity;

    VpnStateReceiver(final VpnListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        String intentAction = intent.getAction();

        // The constant is the receiver of equals, so a null action goes to the log branch instead
        // of throwing.
        if (VpnManager.ACTION_VPN_CONNECTIVITY.equals(intentAction)) {
            activity.onConnectivityChanged(intent);
        } else {
            Log.d("xink", "VPNSettings receiver ignores intent:" + intent);
        }
    }
}

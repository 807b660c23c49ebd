/*
 * Dialog button handler that copies the edited name, server and auto-connect flag into the
 * selected VPN item's profile and saves it through the activity's VPN manager.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

final class VpnConfigSaveListener implements DialogInterface.OnClickListener {

    final VpnListActivity activity;

    private final EditText nameField;

    private final EditText serverField;

    private final CheckBox autoConnectBox;

    VpnConfigSaveListener(final VpnListActivity activity,
            final EditText nameField, final EditText serverField,
            final CheckBox autoConnectBox) {
        this.activity = activity;
        this.nameField = nameField;
        this.serverField = serverField;
        this.autoConnectBox = autoConnectBox;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Name and server are trimmed, so surrounding spaces are never stored. selectedItem must
        // be set before this runs.
        activity.selectedItem.vpnInfo.setName(nameField.getText().toString()
                .trim());
        activity.selectedItem.vpnInfo
                .setServer(serverField.getText().toString().trim());
        activity.selectedItem.vpnInfo
                .setAutoConnect(Boolean.valueOf(autoConnectBox.isChecked()));
        // The profile object is changed in place first, so the in-memory item already holds the
        // new values when saveProfile is called.
        activity.vpnManager.saveProfile(activity.selectedItem.vpnInfo);
    }
}

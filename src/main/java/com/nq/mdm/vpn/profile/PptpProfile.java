/*
 * Profile kind whose getType gives PPTP. VpnManager also builds this class for any TYPE other than
 * L2TP.
 */
package com.nq.mdm.vpn.profile;

import android.content.Context;

/**
 * PPTP profile; adds the encryption switch.
 */
public class PptpProfile extends VpnProfile {
    public static final String TYPE = "PPTP";

    /**
     * Defaults to true. VpnManager has no vpnlist column for it.
     */
    private boolean encryptionEnabled = true;

    public PptpProfile(Context context) {
        super();
    }

    @Override
    public String getType() {
        return TYPE;
    }

    public void setEncryptionEnabled(boolean encryptionEnabled) {
        this.encryptionEnabled = encryptionEnabled;
    }
}

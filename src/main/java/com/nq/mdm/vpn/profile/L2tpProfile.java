/*
 * Profile kind whose getType gives L2TP, the TYPE value VpnManager matches case-insensitively when
 * it rebuilds this class from a row.
 */
package com.nq.mdm.vpn.profile;

import android.content.Context;

/**
 * L2TP profile.
 */
public class L2tpProfile extends VpnProfile {
    public static final String TYPE = "L2TP";

    public L2tpProfile(Context context) {
        super();
    }

    @Override
    public String getType() {
        return TYPE;
    }
}

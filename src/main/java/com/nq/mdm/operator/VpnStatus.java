/*
 * Names VPN connection states. Because they are stored by name, renaming a constant stops earlier
 * stored names from matching.
 */
package com.nq.mdm.operator;

/**
 * Connection status stored in VPN_LIST.STATUS (by name); the states of vpn.profile.VpnState plus
 * DISCONNECTED, the status of a newly configured profile.
 */
public enum VpnStatus {
    IDLE, CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED, CANCELLED, UNUSABLE, UNKNOWN
}

/*
 * Seven states. VpnManager stores them by name() and reads any unknown text back as IDLE.
 */
package com.nq.mdm.vpn.profile;

/**
 * Connection state of a VPN profile.
 */
public enum VpnState {
    IDLE, CONNECTING, CONNECTED, DISCONNECTING, CANCELLED, UNUSABLE, UNKNOWN
}

/*
 * Mutable bean with plain getters and setters. Subclasses supply only getType, which toString and
 * VpnManager's TYPE column use. id stays null until the profile is stored, and VpnManager reads
 * null as not stored yet. state starts at IDLE, which VpnManager writes as DISCONNECTED.
 */
package com.nq.mdm.vpn.profile;

/**
 * One VPN profile: the fields a VPN policy or the edit dialog sets. The id is the _id of its
 * vpnlist row, set by VpnManager once the profile is stored.
 */
public abstract class VpnProfile {
    private String id;
    private String name;
    private String server;
    private String domainSuffices;
    private String userName;
    private String password;
    /**
     * A Boolean, so null can be set. isAutoConnect reads null as false.
     */
    private Boolean autoConnect = Boolean.FALSE;
    private VpnState state = VpnState.IDLE;

    /** The TYPE column value of this kind of profile. */
    public abstract String getType();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The getter is named getServerName, while setServer and setServerName both write the same
     * field.
     */
    public String getServerName() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Same effect as setServer; both write server.
     */
    public void setServerName(String server) {
        setServer(server);
    }

    public void setDomainSuffices(String domainSuffices) {
        this.domainSuffices = domainSuffices;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isAutoConnect() {
        return autoConnect != null && autoConnect.booleanValue();
    }

    public void setAutoConnect(Boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public VpnState getState() {
        return state;
    }

    public void setState(VpnState state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Leaves out the user name and password, so the lines VpnManager logs carry neither.
        return getType() + ":" + id + "," + name + "," + server + "," + state;
    }
}

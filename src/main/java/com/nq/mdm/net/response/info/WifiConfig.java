/*
 * Wi-Fi network setup with SSID, security type, password, auto-join, hidden and proxy flags,
 * static IP, gateway and DNS, and 802.1x identity, EAP, phase2 and certificate ids.
 */
package com.nq.mdm.net.response.info;

public final class WifiConfig
{
	public int auto;
	public int hide;
	public int proxy;
	public String ssid;
    public String type;
    public String pass;
	public String ipAddress;
	public String gateway;
	public String dns1;
	public String dns2;

	public String identity;
	public String eapType;
	// 802.1x fields of the push Wi-Fi JSON (phase2, anonIdent, caCertId, clientCertId)
	public String phase2;
	public String anonymousIdentity;
	public String caCertId;
	public String clientCertId;
	final DeviceConfig deviceConfig;

	/**
	 * Stores only the DeviceConfig; every other field stays null or 0.
	 */
	public WifiConfig(DeviceConfig deviceConfig){
		this.deviceConfig = deviceConfig;
	}	
	/**
	 * Prints only ssid, auto, hide, type, pass and proxy. The IP, DNS and 802.1x fields are left
	 * out.
	 */
	@Override
	public final String toString() {
		return "Wifi [SSID=" + ssid  + ", auto=" + auto + ", hide=" + hide
				+ ", type=" + type + ", pass=" + pass + ", proxy=" + proxy + "]";
	}
}

/*
 * Groups a password policy, raw lists of wifi, VPN and APN entries, and a download version string.
 * toString relies on each element's own toString.
 */
package com.nq.mdm.net.response.info;

import java.util.ArrayList;

public final class DeviceConfig
{
    public PasswordPolicy password;
    public ArrayList wifi;
    public ArrayList vpn;
    public ArrayList apn;
    public String downVersion;
	
	@Override
	public final String toString() {
		return "DeviceConfig [downVersion=" + downVersion  + ", password:" + password
				+ ", wifi:" + wifi + ", vpn:" + vpn + ", apn:" + apn + "]";
	}
	
}

/*
 * VPN profile with auth mode, id, key, server, name, type, account, level, proxy and send flags,
 * and an optional Custom entry.
 */
package com.nq.mdm.net.response.info;

public final class VpnConfig
{
	public int auth;
	public String id;
	public String key;
	public String server;
	public String name;
	public String type;
	public String account;
	public int level;
	public int proxy;
	public int send;
	public Custom custom;
	final DeviceConfig deviceConfig;
	
	/**
	 * Stores only the DeviceConfig; all other fields stay null or 0.
	 */
	public VpnConfig(DeviceConfig deviceConfig){
		this.deviceConfig = deviceConfig;	
	}
	
	/**
	 * custom is printed through Custom.toString, or as "null" when it is unset.
	 */
	@Override
	public final String toString() {
		return "VPN [name=" + name  + ", type=" + type + ", server=" + server
				+ ", acount=" + account + ", auth=" + auth + ", key=" + key
				+ ", send=" + send + ", proxy=" + proxy + ", level=" + level
                + ", ID=" + id + ", custom:" + custom + "]";
	}
	
}

package com.nq.mdm.net.response.info;

public final class ProxyInfo
{
	public String host;
	public String port;
	public String user;
	public String pass;
	public String type;
	final DeviceConfig deviceConfig;
	
	/**
	 * All strings start empty rather than null; deviceConfig is fixed here.
	 */
	public ProxyInfo(DeviceConfig deviceConfig){
		this.deviceConfig = deviceConfig;
		host = "";
        port = "";
        user = "";
        pass = "";
        type = "";
	}
}

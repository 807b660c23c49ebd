package com.nq.mdm.net.response.info;

public final class ProxyInfo
{
	public String host;
	public String port;
	public String user;
	public String pass;
	public String type;
	// Certificate fields of a push cmd 26 item (certId, certName, certUrl, certPwd, certType)
	public String certId;
	public String certName;
	public String certUrl;
	public String certPwd;
	public String certType;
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

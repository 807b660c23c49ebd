/*
 * Holds one access point setup as two sets of public fields: a basic set (name, APN, number, user,
 * pass, proxy host, port) and a second set with the sumsung prefix that adds MCC, MNC, MMS,
 * server, type and auth-type values. The constructor fills every field, and toString renders them
 * all on one line.
 */
package com.nq.mdm.net.response.info;

public final class ApnInfo
{
	public String name;
	public String apn;
	public String number;
	public String user;
	public String pass;
	public String proxyHost;
	public String port;
	public String sumsungName;
	public String sumsungApn;
	public String sumsungMcc;
	public String sumsungMmsPort;
	public String sumsungMmsProxy;
	public String sumsungMmsc;
	public String sumsungMnc;
	public String sumsungPassword;
	public int sumsungPort;
	public String sumsungProxy;
	public String sumsungServer;
	public String sumsungType;
	public String sumsungUser;
	public int sumsungAuthType;
	/**
	 * The DeviceConfig passed to the constructor, set once and final, so it cannot be replaced
	 * afterwards.
	 */
	final DeviceConfig deviceConfig;
	
	/**
	 * Sets every string to an empty string and sumsungAuthType and sumsungPort to 0, so toString
	 * prints blanks rather than null until a value is assigned.
	 */
	public ApnInfo(DeviceConfig deviceConfig){
		this.deviceConfig = deviceConfig;
		name ="";
		apn = "";
		number= "";
		user= "";
		pass= "";
		proxyHost= "";
		port="";
		sumsungName = "";
		sumsungApn = "";
		sumsungAuthType = 0;
		sumsungMcc = "";
		sumsungMmsPort = "";
		sumsungMmsProxy = "";
		sumsungMmsc = "";
		sumsungMnc = "";
		sumsungPassword = "";
		sumsungPort = 0;
		sumsungProxy = "";
		sumsungServer = "";
		sumsungType = "";
		sumsungUser = "";
	}
	
	/**
	 * Prints every field, pass and sumsungPassword included, as stored; sumsungAuthType comes
	 * right after sumsungApn, not in declaration order.
	 */
	@Override
	public final String toString() {
		return "APN [name=" + name  + ", apn=" + apn
				+ ", number=" + number + ", user=" + user + ", pass=" + pass
				+ ", proxyHost=" + proxyHost + ", port=" + port
				+ ", sumsungName=" + sumsungName + ", sumsungApn="
				+ sumsungApn + ", sumsungAuthType=" + sumsungAuthType
				+ ", sumsungMcc=" + sumsungMcc + ", sumsungMmsPort="
				+ sumsungMmsPort + ", sumsungMmsProxy=" + sumsungMmsProxy
				+ ", sumsungMmsc=" + sumsungMmsc + ", sumsungMnc="
				+ sumsungMnc + ", sumsungPassword=" + sumsungPassword
				+ ", sumsungPort=" + sumsungPort + ", sumsungProxy="
				+ sumsungProxy + ", sumsungServer=" + sumsungServer
				+ ", sumsungType=" + sumsungType + ", sumsungUser="
				+ sumsungUser + "]";
	}
}

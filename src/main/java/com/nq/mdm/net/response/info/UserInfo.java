/*
 * Holds one account's identity, password, tenant, domain and device data, together with a list of
 * region codes.
 */
package com.nq.mdm.net.response.info;

import java.util.ArrayList;
import java.util.List;

/**
 * One account: filled from the AccountInfo block of the registration reply (AccountInfoParser),
 * completed by InitDeviceTask and kept in the account file (com.nq.mam.install.FileUtil).
 */
public final class UserInfo {
	public String version;
	public String versionCode;
	public String accountId;
	public String accountPwd;
	public String accountDisplayName;
	public String phoneNumber;
	// tenant (main region) code and name of the account
	public String majorCode;
	public String majorName;
	public String mdmDomain;
	public String userName;
	public String deviceId;
	public List<String> regionCodes = new ArrayList<String>();
	// locations is the name some callers use for regionCodes: the same list
	public List locations = regionCodes;
}

/*
 * One mail account setup with address, server, domain, login, password, and string-valued flags
 * for SSL, copy-paste, storage card, download, upload, attachments and wipe.
 */
package com.nq.mdm.net.response.info;

public final class EmailAccount
{   public String email;
	public String server;
	public String domain;
	public String user;
	public String pwd;
	/**
	 * Flags are strings, not booleans, so callers compare text values.
	 */
	public String isSSL;
	public String disableCopyPaste;
	public String allowStorageCard;
	public String downloadEnabled;
	public String uploadEnabled;
	// Push TouchDown JSON: AttachmentsEnabled, and wipe ("1" = wipe the mail account)
	public String attachmentsEnabled;
	public String wipe;
	final DeviceConfig deviceConfig;
	
	/**
	 * Stores only the owning DeviceConfig. Every string stays null, so toString prints "null" for
	 * any field that is not set.
	 */
	public EmailAccount(DeviceConfig deviceConfig){
		this.deviceConfig = deviceConfig;
	}
	
	/**
	 * Includes pwd but leaves out attachmentsEnabled and wipe.
	 */
	@Override
	public final String toString() {
		return new StringBuffer().append("email:").append(email).append(",server:").append(server)
			       .append(",domain:").append(domain).append(",user:").append(user).append(",pwd:").append(pwd)
			       .append(",isSSL:").append(isSSL).append(",disableCopyPaste:").append(disableCopyPaste).append(",allowStorageCard:").append(allowStorageCard)
			       .append(",downloadEnabled:").append(downloadEnabled).append(",uploadEnabled:").append(uploadEnabled).toString();
	}
}

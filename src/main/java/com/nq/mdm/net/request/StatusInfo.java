package com.nq.mdm.net.request;

/**
 * One installed app of the AppList block (NetworkUtils.getAppInfos).
 */
public final class StatusInfo {
	// package name
	public String description;
	// label
	public String value;
	// version name
	public String extra;
	// version code
	public int count;
	// apk size in bytes
	public long timestamp;
}

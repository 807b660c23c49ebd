/*
 * Holds one installed app's package name, label, version name, version code and size.
 */
package com.nq.mdm.net.request;

/**
 * One installed app of the AppList block (NetworkUtils.getAppInfos).
 */
public final class StatusInfo {
	public String packageName;
	public String label;
	public String versionName;
	public int versionCode;
	// apk size in bytes
	public long size;
}

/*
 * Latest-version details: a description, version string, build number and URL.
 */
package com.nq.mdm.net.response.info;

public final class VersionInfo {
	public String desc;
	public String lastedVersion; // 最新版本
	public int    lastedBuild;
	public String url;
	
	/**
	 * Prints the fields in the order version, build, desc, url, each on its own line, and writes
	 * "null" for any unset string.
	 */
	@Override
	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("lastedVersion:").append(lastedVersion);
		buffer.append("\nlastedBuild:").append(lastedBuild);
		buffer.append("\ndesc:").append(desc);
		buffer.append("\nurl:").append(url);
		return buffer.toString();
	}
}

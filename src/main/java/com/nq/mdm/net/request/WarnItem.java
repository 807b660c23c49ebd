/*
 * Holds eleven string fields of one app warning, from the strategy names to the result; each
 * starts null until assigned.
 */
package com.nq.mdm.net.request;

/**
 * One Item of the AppliWarn block (cmd 3501).
 */
public final class WarnItem {
	public String straName;
	public String appStraName;
	public String name;
	public String versionCode;
	public String versionName;
	public String publicKey;
	public String behaviorTime;
	public String level;
	public String classType;
	public String index;
	public String straResult;
}

/*
 * Holds one app's scan data: class ids, wanted flag, virus and package names, server id, security
 * value and system-app flag.
 */
package com.nq.mdm.net.response.info;

public final class Apk {
	public int rclass;
	public int dclass;
	public int wanted;
	public String virusName;
	public String pkgName;
	public int serverId;
	public int security;
	public boolean systemApp;
	
	/**
	 * Ints start at 0, systemApp at false and strings at null.
	 */
	public Apk() {
	}
}

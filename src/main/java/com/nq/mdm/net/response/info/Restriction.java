package com.nq.mdm.net.response.info;

public final class Restriction {
	public int code;
	public int level;
	public int count;
	public String name;
	public String text;
	public int mode;
	public int flags;
	public boolean enabled;
	
	/**
	 * Ints start at 0, enabled at false and strings at null.
	 */
	public Restriction() {
	}
}

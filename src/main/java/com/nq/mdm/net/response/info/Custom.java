/*
 * A key and value pair, which VpnConfig holds as its custom entry.
 */
package com.nq.mdm.net.response.info;

public final class Custom
{
	public String key;
	public String value;
	
	@Override
	public final String toString() {
		return "Custom [key=" + key  + ", value=" + value + "]";
	}
}

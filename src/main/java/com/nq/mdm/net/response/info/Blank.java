/*
 * Empty type with no fields; DeviceProfile's wifi field holds one.
 */
package com.nq.mdm.net.response.info;

public final class Blank {
	public Blank() {
	}
}

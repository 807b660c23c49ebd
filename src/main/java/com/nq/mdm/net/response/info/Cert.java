/*
 * Empty type with no fields; DeviceProfile's vpn field holds one.
 */
package com.nq.mdm.net.response.info;

public final class Cert {
	public Cert() {
	}
}

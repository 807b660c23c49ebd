/*
 * Type with no fields, held in DeviceProfile's emptyInfo field.
 */
package com.nq.mdm.net.response.info;

public final class EmptyInfo {
	public EmptyInfo () {
		super();
	}
}

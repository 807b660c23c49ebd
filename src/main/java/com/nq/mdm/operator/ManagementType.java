/*
 * Pairs each management type with an integer code and a text label. fromCode looks up a label by
 * its code, and toString returns the label.
 */
package com.nq.mdm.operator;

public enum ManagementType {
	/**
	 * 0x00,MDM终端管理
	 */
	MDM(0, "MDM"),
	/**
	 * 0x01,MCM配置管理
	 */
	MCM(1, "MCM"),
	PLATFORM(2, "PLATFORM");

	private int code;
	private String label;

	private ManagementType(int code, String label) {
		this.code = code;
		this.label = label;
	}

	/**
	 * Scans values() in order. An unknown code such as 7 gives an empty string, not null and not
	 * an exception.
	 */
	public static String fromCode(int code) {
		for (ManagementType managementType : ManagementType.values()) {
			if (managementType.code == code) {
				return managementType.label;
			}
		}
		return "";
	}

	@Override
	public final String toString() {
		return label;
	}
}

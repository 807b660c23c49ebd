/*
 * Maps password prompting modes to codes 0 to 2. getCodeString and toString both return the code
 * as decimal text.
 */
package com.nq.mdm.operator;

public enum PasswordMode {
	/**
	 * 0x0 =始终要求
	 */
	ALWAYS(0),
	/**
	 * 0x1 = 需要才要求
	 */
	NEED_PWD(1),
	/**
	 * 0x2 = 从不要求
	 */
	NEVER(2);

	private int code;

	private PasswordMode(int code) {
		this.code = code;
	}

	public final String getCodeString() {
		return code + "";
	}

	@Override
	public final String toString() {
		return code + "";
	}
}

/*
 * Maps device commands to fixed integer codes 1 to 6. toString returns the code as decimal text
 * rather than the constant name, so string concatenation sends the number.
 */
package com.nq.mdm.operator;

public enum DeviceCommand {
	/**
	 * 0x01 代表清除记录
	 */
	WIPE(1),
	/**
	 * 0x02 代表卸载程序
	 */
	UNINSTALL(2),
	/**
	 * 0x03 代表卸载程序并清除记录
	 */
	WIPE_AND_UNINSTALL(3),
	/**
	 * 0x04 代表更新程序
	 */
	UPDATE(4),
	/**
	 * 0x05 设备禁用
	 */
	DISABLE(5),
	/**
	 * 0x06 设备重新启用
	 */
	ENABLE(6);

	private int value;

	private DeviceCommand(int value) {
		this.value = value;
	}

	public final int getValue() {
		return this.value;
	}

	@Override
	public final String toString() {
		return value + "";
	}
}

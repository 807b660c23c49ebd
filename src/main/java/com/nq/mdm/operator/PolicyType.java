/*
 * Maps policy kinds to integer codes 18 to 23. getCode returns the number, and toString returns
 * its decimal text.
 */
package com.nq.mdm.operator;

public enum PolicyType {
	POLICY_PWD(18),
	POLICY_RESTRICTION(19),
	POLICY_ENCRYPTION(20),
	POLICY_WIFI(21),
	POLICY_VPN(22),
	POLICY_APN(23);
	
	private int code;
	
	private PolicyType(int code){
		this.code = code;
	}
	
	public final int getCode(){
		return this.code;
	}
	
	@Override
	public final String toString(){
		return code + "";
	}
}

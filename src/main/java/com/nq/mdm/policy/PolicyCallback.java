/*
 * Called by PolicyUtil.deleteHistoryPolicies once per removed policy type, after that flow's rows
 * are deleted.
 */
package com.nq.mdm.policy;

public interface PolicyCallback {

	/**
	 * 密码策略被删除时回调
	 */
	void onPasswordPolicyRemoved();
	/**
	 * 加密被删除
	 */
	void onEncryptionPolicyRemoved();
	
	/**
	 * 限制被删除
	 */
	void onRestrictionPolicyRemoved();
	
	/**
	 * VPN被删除
	 */
	void onVpnRemoved();
}

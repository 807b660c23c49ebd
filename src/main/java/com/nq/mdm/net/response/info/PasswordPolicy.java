/*
 * Holds the numeric password rules of one policy bundle, all 0 until set, together with the
 * DeviceConfig it was built for.
 */
package com.nq.mdm.net.response.info;

/**
 * Password policy of a policy bundle (PolicyUtil.getPasswordPolicy, applied by
 * PushCommandManager.setPasswordPolicy).
 */
public final class PasswordPolicy {
	/**
	 * Package-private and final: fixed at construction and not shown by toString.
	 */
	final DeviceConfig deviceConfig;
	public int complexity;
	public int length;
	public int maxPinAgeDays;
	public int maxFailedAttempts;
	public int pinHistory;
	public int maxInactivity;
	public int minChars;
	public int minLowerChars;
	public int minUpperChars;
	public int minNonalphabetic;
	public int minDigital;
	public int minDigitalRepeat;

	/**
	 * The config is stored as given; a null deviceConfig is accepted here.
	 */
	public PasswordPolicy(DeviceConfig deviceConfig) {
		this.deviceConfig = deviceConfig;
	}

	@Override
	public final String toString() {
		return "PasswordPolicy [complexity=" + complexity + ", length=" + length
				+ ", maxPinAgeDays=" + maxPinAgeDays + ", maxFailedAttempts=" + maxFailedAttempts
				+ ", pinHistory=" + pinHistory + ", maxInactivity=" + maxInactivity
				+ ", minChars=" + minChars + ", minLowerChars=" + minLowerChars
				+ ", minUpperChars=" + minUpperChars + ", minNonalphabetic=" + minNonalphabetic
				+ ", minDigital=" + minDigital + ", minDigitalRepeat=" + minDigitalRepeat + "]";
	}
}

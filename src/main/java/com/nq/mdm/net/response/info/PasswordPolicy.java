package com.nq.mdm.net.response.info;

/**
 * Password policy of a policy bundle (PolicyUtil.getPasswordPolicy, applied by
 * PushCommandManager.setPasswordPolicy).
 */
public final class PasswordPolicy {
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
	// The names PushCommandManager.setPasswordPolicy reads for the same settings (length,
	// maxPinAgeDays, maxFailedAttempts, pinHistory, maxInactivity, minChars, minLowerChars,
	// minUpperChars, minNonalphabetic, minDigital, minDigitalRepeat, in this order); they are
	// only set where a caller sets them.
	public int minLength;
	public int expirationDays;
	public int maxFailedForWipe;
	public int historyLength;
	public int maxLockMinutes;
	public int minLetters;
	public int minLowerCase;
	public int minUpperCase;
	public int minNonLetter;
	public int minNumeric;
	public int minSymbols;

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

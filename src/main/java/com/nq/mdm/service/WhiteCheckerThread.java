/*
 * Runs a single white-list check through the WhiteCheckerTimer singleton's runCheck, off the
 * caller's thread.
 */
package com.nq.mdm.service;

final class WhiteCheckerThread extends Thread {
	final WhiteCheckerAlarmReceiver receiver;
	WhiteCheckerThread(WhiteCheckerAlarmReceiver w) {
		this.receiver = w;
	}
	@Override
	public final void run() {
		WhiteCheckerTimer.getInstance().runCheck();
	}
}

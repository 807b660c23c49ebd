/*
 * Timer task whose isValid runs the owner's white-list check and returns its result, which is
 * always true.
 */
package com.nq.mdm.service;

import com.nq.mdm.policy.Validatable;

final class WhiteCheckerTask implements Validatable {
	final WhiteCheckerTimer owner;
	WhiteCheckerTask(WhiteCheckerTimer p) {
		this.owner = p;
	}
	@Override
	public final boolean isValid() {
		return owner.checkWhiteList();
	}

}

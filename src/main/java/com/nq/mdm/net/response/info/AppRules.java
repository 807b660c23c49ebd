/*
 * Groups one app rule set into two raw lists, kind rules and package rules.
 */
package com.nq.mdm.net.response.info;

import java.util.ArrayList;
import java.util.List;

public final class AppRules {

	public List kindRules;
	public List pkgRules;
	public AppRules() {
		kindRules = null;
		pkgRules = null;
		// Both lists are replaced with empty ones, so neither kindRules nor pkgRules is null after
		// construction.
		kindRules = new ArrayList();
		pkgRules = new ArrayList();
	}
}

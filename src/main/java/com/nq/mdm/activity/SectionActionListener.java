/*
 * Click handler on RegisterActivity that passes the activity to the static showDomainDialog; the
 * clicked view is ignored.
 */
package com.nq.mdm.activity;

import android.view.View;

/**
 * Opens the section list of the server chosen for the entered region code.
 */
final class SectionActionListener implements View.OnClickListener {
	final RegisterActivity activity;

	SectionActionListener(RegisterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		RegisterActivity.showDomainDialog(activity);
	}
}

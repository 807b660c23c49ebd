/*
 * Click handler that only hands the click to RegisterActivity.showDomainDialog for the owning
 * activity.
 */
package com.nq.mdm.activity;

import android.view.View;

final class RegisterActionListener implements View.OnClickListener {
	final RegisterActivity activity;

	RegisterActionListener(RegisterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		RegisterActivity.showDomainDialog(activity);
	}
}

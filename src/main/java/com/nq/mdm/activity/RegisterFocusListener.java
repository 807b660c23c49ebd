/*
 * On every focus change, gained or lost, of any view it is attached to, scrolls the form's scroll
 * view to the offset getMaxScrollAmount returns.
 */
package com.nq.mdm.activity;

import android.view.View;

final class RegisterFocusListener implements View.OnFocusChangeListener {
	final RegisterActivity activity;

	RegisterFocusListener(RegisterActivity activity) {
		this.activity = activity;
	}

	public final void onFocusChange(View v, boolean hasFocus) {
		activity.scrollView.setScrollY(activity.scrollView
				.getMaxScrollAmount());
	}
}

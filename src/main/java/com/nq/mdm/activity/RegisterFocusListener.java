package com.nq.mdm.activity;

import android.view.View;

final class RegisterFocusListener implements View.OnFocusChangeListener {
	final RegisterActivity activity;

	RegisterFocusListener(RegisterActivity activity0) {
		activity = activity0;
	}

	public final void onFocusChange(View v, boolean hasFocus) {
		activity.scrollView.setScrollY(activity.scrollView
				.getMaxScrollAmount());
	}
}

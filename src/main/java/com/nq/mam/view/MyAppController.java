/*
 * Reuses UpdateController's start/cancel toggle for the to-install list, with its own button,
 * actions 7 and 8 and labels; all behaviour lives in the superclass.
 */
package com.nq.mam.view;

import android.view.View;

import com.PelnoZo.R;
import com.nq.mam.activity.MAMMainActivity;

/**
 * The batch button of the to-install list on the my-apps page: "install all" downloads and
 * installs its apps (FileDownloadService action 7); the same button then cancels them (action 8).
 */
public final class MyAppController extends UpdateController {
	public MyAppController(MAMMainActivity activity, View page) {
		super(activity, page, activity.getToInstallListController(), R.id.button_install_all, 7, 8,
				R.string.app_install_all, R.string.app_install_cancel);
	}
}

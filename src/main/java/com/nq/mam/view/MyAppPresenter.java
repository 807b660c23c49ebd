/*
 * Keeps the two my-apps section headers showing row counts: one observer sits on both list
 * adapters and, on any change, refresh writes both counts from the lists' data. init needs both
 * ListControllers to have their adapters already, and destroy removes the observer from the same
 * two adapters.
 */
package com.nq.mam.view;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mam.activity.MAMMainActivity;

/**
 * The section headers of the my-apps page: the number of installed apps and of apps to install,
 * kept in step with the two lists.
 */
public final class MyAppPresenter {
	final MAMMainActivity activity;
	private final View page;
	private TextView installedTitle;
	private TextView toInstallTitle;
	/**
	 * One observer is shared by both lists, so a change in either rewrites both headers.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}
	};

	public MyAppPresenter(MAMMainActivity activity, View page) {
		this.activity = activity;
		this.page = page;
	}

	public final void init() {
		this.installedTitle = (TextView) this.page.findViewById(R.id.textView_installed_title);
		this.toInstallTitle = (TextView) this.page.findViewById(R.id.textView_to_install_title);
		this.activity.getInstalledListController().getAppListAdapter().registerDataSetObserver(this.observer);
		this.activity.getToInstallListController().getAppListAdapter().registerDataSetObserver(this.observer);
		// Shows the counts of what is loaded now, before the first change arrives.
		refresh();
	}

	public final void refresh() {
		this.installedTitle.setText(this.activity.getString(R.string.app_installed_title,
				this.activity.getInstalledListController().data.size()));
		this.toInstallTitle.setText(this.activity.getString(R.string.app_to_install_title,
				this.activity.getToInstallListController().data.size()));
	}

	public final void destroy() {
		this.activity.getInstalledListController().getAppListAdapter().unregisterDataSetObserver(this.observer);
		this.activity.getToInstallListController().getAppListAdapter().unregisterDataSetObserver(this.observer);
	}
}

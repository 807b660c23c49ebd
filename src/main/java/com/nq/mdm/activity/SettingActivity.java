/*
 * Shows the settings menu as a fixed five-row list: help, license, support, about with the app
 * version, and check for new version. onStart rebuilds the rows each time the screen becomes
 * visible, binds them through a SettingAdapter, and then sizes the list to fit all rows. Row taps
 * go to a SettingItemClickListener built with this activity. startVersionCheck is the static entry
 * point that runs an UpdateChecker task for this screen.
 */
package com.nq.mdm.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.PelnoZo.R;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.task.UpdateChecker;
import com.nq.mdm.policy.AppUtils;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingActivity extends BaseTitleActivity implements View.OnClickListener {
	private ListView listView;
	private List items;
	private SettingAdapter adapter;
	Context context;

	/**
	 * The listener is created while the activity is constructed, so it is ready when onCreate
	 * attaches it.
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new SettingItemClickListener(this);

	/**
	 * Sets the list's height to the sum of its rows so it can sit inside a scrolling parent
	 * without scrolling itself. Each row is built and measured with unspecified size, and the
	 * dividers between rows are added on top. For example, 5 rows of 60 px with a 1 px divider
	 * give 300 + 4 = 304. The cast requires the list's layout params to be MarginLayoutParams. A
	 * list with no adapter is left unchanged.
	 */
	private static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();

		if (adapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (adapter.getCount() - 1));
			((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
			listView.setLayoutParams(params);
		}
	}

	static void startVersionCheck(SettingActivity activity) {
		// Starts an UpdateChecker background task with no arguments, tied to this activity.
		new UpdateChecker(activity).execute(new Void[0]);
	}

	private SharedPreferenceUtil settings = SharedPreferenceUtil.getInstance();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initTitledView(savedInstanceState, R.layout.mdm_setting,
				R.string.setting_more);
		listView = (ListView) this.findViewById(R.id.list);
		listView.setOnItemClickListener(itemClickListener);
		listView.setVerticalScrollBarEnabled(false); 
		// The preference helper is a shared instance, initialised with the application context
		// before use.
		settings.init(this.getApplicationContext());
		context = this.getApplicationContext();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.endPage(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.startPage(this);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Rows are rebuilt on every start, so the version text shown in the about row is always
		// current.
		List items = new ArrayList();
		HashMap item;

        item = new HashMap();        
        item.put("VMAP_ITEM_DESC", "");
        item.put("VMAP_ITEM_TITLE", this.getString(R.string.setting_info_help));
        items.add(item);
         
        item = new HashMap();        
        item.put("VMAP_ITEM_DESC", "");
        item.put("VMAP_ITEM_TITLE", this.getString(R.string.setting_info_license));
        items.add(item);
        
        item = new HashMap();        
        item.put("VMAP_ITEM_DESC", "");
        item.put("VMAP_ITEM_TITLE", this.getString(R.string.setting_info_support));
        items.add(item);
        
        item = new HashMap();        
        // The about row is the only one with a description: the version name formatted into the
        // version string.
        item.put("VMAP_ITEM_DESC", this.getString(R.string.setting_info_ver, AppUtils.getVersionName(this)));
        item.put("VMAP_ITEM_TITLE", this.getString(R.string.setting_info_about));
        items.add(item);
        
        item = new HashMap();        
        item.put("VMAP_ITEM_DESC", "");
        item.put("VMAP_ITEM_TITLE", this.getString(R.string.setting_check_new_version));
        items.add(item);

        this.items = items;
        
		adapter = new SettingAdapter(this, this, items,
				new String[] { "VMAP_ITEM_TITLE", "VMAP_ITEM_DESC" },
				new int[] { R.id.title, R.id.desc });
		
		listView.setAdapter(adapter);
		// Must run after setAdapter, because the height is measured from the adapter's rows.
		setListViewHeight(listView);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}

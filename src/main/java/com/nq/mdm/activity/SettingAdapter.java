/*
 * SimpleAdapter that binds the given data list to rows of the mdm_setting_list_item layout, using
 * the from keys and to view ids; getView adds nothing to SimpleAdapter's own row binding.
 */
package com.nq.mdm.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.PelnoZo.R;

import java.util.List;

public final class SettingAdapter extends SimpleAdapter {
	final SettingActivity activity;

	public SettingAdapter(SettingActivity activity,
			Context context, List list, String from[], int to[]) {
		super(context, list, R.layout.mdm_setting_list_item, from, to);
		this.activity = activity;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}
}

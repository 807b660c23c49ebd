package com.nq.mdm.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.PelnoZo.R;

import java.util.List;

public final class SettingAdapter extends SimpleAdapter {
	final SettingActivity activity;

	public SettingAdapter(SettingActivity activity0,
			Context context, List list, String as[], int ai[]) {
		super(context, list, R.layout.mdm_setting_list_item, as, ai);
		activity = activity0;
	}

	public final View getView(int i, View view, ViewGroup viewgroup) {
		return super.getView(i, view, viewgroup);
	}
}

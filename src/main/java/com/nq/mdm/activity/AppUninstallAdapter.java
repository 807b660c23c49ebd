/*
 * Binds each app row in the uninstall list and gives its uninstall button a listener that knows
 * the row's position. The listener looks up the package in the activity's uninstallList, so that
 * list must have the same order as the adapter data.
 */
package com.nq.mdm.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleAdapter;

import com.PelnoZo.R;

import java.util.List;
import java.util.Map;

// 自定义Adapter，为每个条目中的卸载按钮绑定监听器
final class AppUninstallAdapter extends SimpleAdapter {
	public AppUninstallAdapter(AppUninstallTipActivity activity,
			Context context, List<? extends Map<String, ?>> data,
			String[] from, int[] to) {
		super(context, data, R.layout.app_uninstall_tip_list_item, from, to);
		this.activity = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// A new listener is set on every bind because convertView may be a recycled row whose
		// button still holds an older position.
		Button button = (Button) view.findViewById(R.id.button_uninstall);
		UninstallClickListener listener = new UninstallClickListener(this,
				position);
		button.setOnClickListener(listener);

		return view;
	}

	AppUninstallTipActivity activity;
}

/*
 * Supplies a fixed five-row menu for the data manager screen. Each row is an icon and a title,
 * taken by position from DataManagerActivity's static icons and titles arrays.
 */
package com.nq.mdm.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.PelnoZo.R;

// 数据管理功能列表适配器
final class DataManagerAdapter extends BaseAdapter {
	DataManagerAdapter(DataManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// Both arrays must hold at least five entries, or getView throws for the missing
		// positions.
		return 5;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so convertView is never reused.
		View view = View.inflate(this.activity.getApplicationContext(),
				R.layout.data_manager_item, null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.imageView_icon);
		TextView textView = (TextView) view.findViewById(R.id.textView_func);
		imageView.setImageResource(DataManagerActivity.icons[position]);
		textView.setText(DataManagerActivity.titles[position]);

		return view;
	}

	// 持有主Activity引用
	DataManagerActivity activity;
}

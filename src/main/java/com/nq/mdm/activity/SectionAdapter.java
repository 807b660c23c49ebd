/*
 * Shows each section's full name in a list row. It wraps the same list object SectionControl
 * fills, so changes to that list appear after notifyDataSetChanged. getView reuses a recycled row
 * when given one and assumes the row layout's root view is a TextView.
 */
package com.nq.mdm.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.PelnoZo.R;

import java.util.List;

final class SectionAdapter extends ArrayAdapter
{
	final SectionControl section;
	private int layoutRes;
	private List items;

	public SectionAdapter(SectionControl section, Context context, List items){
		
		super(context, R.layout.spinner_zuhu_style, items);
		this.section = section;
		this.items = items;
		layoutRes = R.layout.spinner_zuhu_style;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		MajorItem item = (MajorItem)items.get(position);
		View view ;
		if (convertView == null) {
			view = View.inflate(getContext(), layoutRes, null);
		}else{
			view = convertView;
		}
		((TextView)view).setText(item.getFullName());
		return view;
	}

}

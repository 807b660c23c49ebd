/*
 * Binds policy rows and decides for each row whether the delete control is shown. Hidden fields
 * bound by SimpleCursorAdapter supply the password mode, removal password, app name and flow
 * number. Rows whose mode equals PasswordMode.NEVER hide the delete area. Every other row gets a
 * PolicySettingsListener that starts the chain of delete dialogs.
 */
package com.nq.mdm.activity.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mdm.operator.PasswordMode;

/**
 * 策略配置适配器
 */

public final class PolicyAdapter extends SimpleCursorAdapter {
	Context context;

	public PolicyAdapter(Context context, Cursor c, String[] from, int[] to) {
		super(context, R.layout.mdm_policy_config_item, c, from, to);
		this.context = context;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		View view = super.getView(position, convertView, parent);
		// 控件
		ViewGroup delLayout = (ViewGroup) view.findViewById(R.id.layout_del);
		TextView removableText = (TextView) view.findViewById(R.id.textView_is_removable);
		TextView removalPwdText = (TextView) view
				.findViewById(R.id.textView_removal_pwd);
		TextView nameText = (TextView) view.findViewById(R.id.textView_name);
		TextView flowNumText = (TextView) view.findViewById(R.id.textView_flownum);
		String pwdType = removableText.getText().toString();
		String removalPwd = removalPwdText.getText().toString();
		String appName = nameText.getText().toString();
		String flowNum = flowNumText.getText().toString();

		// 如果是NEVER类型，则不显示策略删除按钮
		if (pwdType.equals(PasswordMode.NEVER.getCodeString())) {
			delLayout.setVisibility(View.GONE);
		} else {
			delLayout.setVisibility(View.VISIBLE);
		}

		// 设置监听器
		PolicySettingsListener listener = new PolicySettingsListener(this,
				pwdType, flowNum, removalPwd, appName);
		// The listener is rebuilt on each bind, so recycled rows carry the current row's values.
		// The mode is passed as the listener's password argument.
		delLayout.setOnClickListener(listener);

		return view;
	}

}

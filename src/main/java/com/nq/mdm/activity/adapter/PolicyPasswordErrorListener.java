/*
 * Runs when OK is pressed on the wrong-password dialog. It reopens the removal password prompt so
 * the user can try again, passing on the same expected password, flow number and app name.
 */
package com.nq.mdm.activity.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.PelnoZo.R;

// 密码输入错误重新输入
final class PolicyPasswordErrorListener implements DialogInterface.OnClickListener {
	PolicyPasswordErrorListener(PolicyAdapter adapter, String flowNum,
			String password, String appName) {
		this.adapter = adapter;
		this.flowNum = flowNum;
		this.removalPwd = password;
		this.appName = appName;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		EditText editText = new EditText(this.adapter.context);
		// PolicyPasswordListener finds this field by id 1, so both must use the same id.
		editText.setId(1);
		editText.setInputType(InputType.TYPE_CLASS_TEXT  
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);  
		
		// PolicyPasswordListener takes the password before the flow number, the reverse of this
		// class's constructor, so the argument order matters here.
		new AlertDialog.Builder(this.adapter.context)
				.setTitle(adapter.context.getString(R.string.policy_delete_pwd_title))
				.setIcon(android.R.drawable.ic_dialog_info).setView(editText)
				.setPositiveButton(adapter.context.getString(R.string.btn_ok),
						new PolicyPasswordListener(this.adapter, this.removalPwd,
								this.flowNum, this.appName))
				.setNegativeButton(adapter.context.getString(R.string.btn_cancel), null).show();
	}

	private final String flowNum;
	private final String removalPwd;
	private final String appName;
	PolicyAdapter adapter;
}

/*
 * Starts policy deletion when a row's delete area is clicked. It records an analytics event, then
 * either asks for the removal password or goes straight to the confirmation dialog. The password
 * field here holds the row's password mode, while removalPwd is the password the user must type.
 */
package com.nq.mdm.activity.adapter;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.PelnoZo.R;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.PasswordMode;

// 点击删除按钮的事件
final class PolicySettingsListener implements View.OnClickListener {
	PolicySettingsListener(PolicyAdapter adapter, String password,
			String flowNum, String removalPwd, String appName) {
		this.adapter = adapter;
		this.password = password;
		this.flowNum = flowNum;
		this.removalPwd = removalPwd;
		this.appName = appName;
	}

	@Override
	public final void onClick(View v) {
		AnalyticsHelper.recordEvent(adapter.context, "click_settings",
				"policy_del");
		// Only NEED_PWD rows are prompted for a password. Every other mode that reaches this point
		// skips to confirmation, since PolicyAdapter hides the delete area of NEVER rows.
		if (password.equals(PasswordMode.NEED_PWD.getCodeString())) {
			EditText editText = new EditText(this.adapter.context);
			// Id 1 lets PolicyPasswordListener find this field when OK is pressed.
			editText.setId(1);
			editText.setInputType(InputType.TYPE_CLASS_TEXT  
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);  
			
			new AlertDialog.Builder(adapter.context)
					.setTitle(adapter.context
							.getString(R.string.policy_delete_pwd_title))
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(editText)
					.setPositiveButton(
							adapter.context.getString(R.string.btn_ok),
							new PolicyPasswordListener(this.adapter,
									this.removalPwd, this.flowNum, this.appName))
					.setNegativeButton(
							adapter.context.getString(R.string.btn_cancel), null)
					.show();
		} else {
			// Cancel has no listener, so it only closes the dialog and nothing is rolled back.
			new AlertDialog.Builder(this.adapter.context)
			.setTitle(this.adapter.context.getString(R.string.policy_delete_confirm_title))
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(
					this.adapter.context.getString(R.string.policy_delete_confirm_content, appName))
             .setPositiveButton(this.adapter.context.getString(R.string.btn_ok), new PolicyConfirmListener(this.adapter,this.flowNum, this.appName)).setNegativeButton(this.adapter.context.getString(R.string.btn_cancel), null).show();
		}
	}

	private final String password;
	private final String flowNum;
	private final String removalPwd;
	private final String appName;
	PolicyAdapter adapter;
}

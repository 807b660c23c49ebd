/*
 * Checks the removal password typed into the prompt. A mismatch opens an error dialog whose OK
 * leads back to the prompt. A match opens the delete confirmation, which ends in
 * PolicyConfirmListener.
 */
package com.nq.mdm.activity.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.PelnoZo.R;

// 策略删除输入密码
final class PolicyPasswordListener implements DialogInterface.OnClickListener {
	PolicyPasswordListener(PolicyAdapter adapter, String password,
			String flowNum, String appName) {
		this.adapter = adapter;
		this.password = password;
		this.flowNum = flowNum;
		this.appName = appName;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The EditText is found by id 1, which both prompt builders set. The dialog must be the
		// AlertDialog those builders created.
		EditText editText = (EditText) ((AlertDialog) dialog)
				.findViewById(1);
		String pwd = editText.getText().toString();
		// The comparison is exact and case-sensitive, with no trimming of the typed text.
		if (!pwd.equals(password)) {
			new AlertDialog.Builder(this.adapter.context)
					.setTitle(adapter.context.getString(R.string.policy_delete_pwd_error_title))
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(adapter.context.getString(R.string.policy_delete_pwd_error_content))
					.setPositiveButton(adapter.context.getString(R.string.btn_ok),
							new PolicyPasswordErrorListener(this.adapter,
									this.flowNum, this.password, this.appName))
					.show();
		} else {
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
	private final String appName;
	PolicyAdapter adapter;
}

/*
 * Final step of policy deletion. It rolls back the policy by its flow number through
 * PushCommandManager, then shows a success dialog naming the app.
 */
package com.nq.mdm.activity.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.PelnoZo.R;
import com.nq.mdm.activity.push.PushCommandManager;

// 策略删除确认
final class PolicyConfirmListener implements DialogInterface.OnClickListener {
	PolicyConfirmListener(PolicyAdapter adapter, String flowNum,
			String appName) {
		this.adapter = adapter;
		this.flowNum = flowNum;
		this.appName = appName;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The success dialog is built after rollbackPolicy returns. Its OK button has no listener,
		// so it only closes the dialog.
		new PushCommandManager(this.adapter.context)
				.rollbackPolicy(this.flowNum);
		new AlertDialog.Builder(adapter.context)
		.setTitle(adapter.context.getString(R.string.policy_delete_success_title))
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setMessage(adapter.context.getString(R.string.policy_delete_success_content, appName)).setPositiveButton(adapter.context.getString(R.string.btn_ok), null)
		.show();
		
	}

	private final String flowNum;
	private final String appName;
	PolicyAdapter adapter;
}

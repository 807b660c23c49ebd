/*
 * Reports the result of a password change on the main thread: message code 0 means success and any
 * other code means failure.
 */
package com.nq.mdm.activity;

import android.os.Handler;
import android.os.Message;

import com.PelnoZo.R;
import com.nq.mdm.policy.AppUtils;
import com.nq.mdm.policy.DialogUtil;

final class PasswordChangeHandler extends Handler
{
	final SystemManagerActivity activity;

	PasswordChangeHandler(SystemManagerActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg){
		if(msg.what==0){
			AppUtils.showAlertDialog(activity, R.string.change_password_title,R.string.admin_receiver_status_pw_succeeded);
			DialogUtil.setDialogShowing(this.activity.passwordDialog,true);
			// The password dialog is dismissed only on success; on failure it stays open so the
			// user can try again.
			this.activity.passwordDialog.dismiss();
		}else{
			AppUtils.showAlertDialog(activity, R.string.change_password_title,R.string.admin_receiver_status_pw_failed);
		}
	}
}

/*
 * Runs the register button: it validates the form, checks the network, chooses and stores the
 * server and tenant, then starts InitDeviceTask with the collected values and shows a progress
 * dialog. Each failed check shows an alert and returns before anything is saved, so settings
 * change only for valid input with a network present.
 */
package com.nq.mdm.activity;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;

import com.PelnoZo.R;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.NetworkUtils;
import com.nq.mdm.operator.task.InitDeviceTask;
import com.nq.mdm.net.HttpHandler;
import com.nq.mdm.policy.AppUtils;
import com.nq.mdm.policy.PasswordHasher;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.security.NoSuchAlgorithmException;

final class RegisterClickListener implements View.OnClickListener {
	final RegisterActivity activity;
	/**
	 * Title used for the validation alert.
	 */
	private int registerTitleRes = R.string.register;
	private int type;

	public RegisterClickListener(RegisterActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	public final void onClick(View view) {
		AnalyticsHelper.recordEvent(activity.getApplicationContext(),
				"click_active");
		// 准备注册信息
		String userName = activity.userNameEdit.getText().toString();
		String password = activity.userPasswordEdit.getText().toString();
		String password2 = activity.userPassword2Edit.getText().toString();
		String phone = activity.userPhoneEdit.getText().toString();
		String loc = activity.userLocEdit.getText().toString();

		// 1. 校验输入
		int error = RegisterActivity.validateInput(activity, userName, password,
				password2, phone, loc);
		// validateInput returns a negative value for valid input; any value of 0 or more is used
		// as the message resource of the alert.
		if (error >= 0) {
			// 参数验证错
			AppUtils.showAlertDialog(activity, registerTitleRes, error);
			return;
		}
		// 2. 判断网络
		if (!NetworkUtils.isNetworkAvailable(activity.context)) {
			AppUtils.showAlertDialogById(activity, R.string.dig_net_title,
					R.string.net_tip_error, R.string.btn_ok);
			return;
		}

		// 3. 保存并生效设置租户ID
		// 4. 根据选择的地区和用户所在地，计算出用户所在区域
		String region = activity.userLocEdit.getText().toString();
		boolean isDiaochaduo = activity.diaochaduiRadio.isChecked();
		// A checked radio gives flag 1 and an unchecked one 0; lookupDomain combines the flag with
		// the region text to pick the server.
		int domainFlag = (isDiaochaduo ? 1 : 0);
		String serverUrl = activity.lookupDomain(region, domainFlag);

		// 测试代码中的服务器
		String testServer = activity.testServerEdit.getText().toString();
		// A non-empty test server field overrides the looked-up address.
		if (!TextUtils.isEmpty(testServer)) {
			serverUrl = testServer;
		}
		
		// 保存并生效选中的租户ID
		SharedPreferenceUtil.getInstance().setString(
				"TenantID", activity.section.getCode());
		SharedPreferenceUtil.getInstance().setString(
				"TenantName", activity.section.getFullName());

		// 保存并生效主短域名服务器信息
		NetworkUtils.setServerAddress(serverUrl, "443");
		// These resets run after the new address and port 443 have been stored.
		HttpHandler.resetUserServerUrl();
		HttpHandler.resetFallbackUrl();
		HttpHandler.resetMamServerUrl();
		
		// 5. 开始启动注册流程

		ContentValues contentValues = new ContentValues();
		// Type 3 sends no user name, password, phone or region; only the flow number below, if
		// present.
		if(type!=3){
			contentValues.put("user_name_key", userName);
			
			String hashedPassword = ""; 
			try {
				hashedPassword = PasswordHasher.hash(""+password+"");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			// The password key is added only when hashing produced a non-empty result.
			if(!TextUtils.isEmpty(hashedPassword)){
				contentValues.put("user_password_key", hashedPassword); // 密码
			}
			contentValues.put("PhoneNumber",phone); // 电话号码
			contentValues.put("RegionCode" ,loc);
		}
		if(activity.flowNum!=null){
			contentValues.put("flow_num_key",activity.flowNum); // 设置流水号
		}

		InitDeviceTask initDeviceTask = new InitDeviceTask(activity.handler,
				activity, contentValues, activity.executeFlag);
		initDeviceTask.setUserName(userName);
		initDeviceTask.setCallback(activity.section);
		initDeviceTask.execute(new String[0]);
		// The progress dialog is shown after the task has been started; the task gets
		// activity.handler to report back through.
		RegisterActivity.showInitProgressDialog(activity);
	}
}

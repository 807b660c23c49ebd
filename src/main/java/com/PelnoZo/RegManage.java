/*
 * Activity that lists the current tenant's codes and lets the user add or delete them. onCreate
 * fills regCodes from the first saved account whose majorCode equals the TenantID preference.
 * regCodes is shared by the adapter, the dialogs and the tasks, with index 0 as the main code. If
 * there are no codes, the add button is disabled. An unregistered device gets an alert whose
 * confirmation closes the activity; otherwise the add dialog opens automatically.
 */
package com.PelnoZo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.nq.mam.install.FileUtil;
import com.nq.mdm.activity.push.AppSettings;
import com.nq.mdm.net.response.info.UserInfo;
import com.nq.mdm.policy.DialogUtil;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

// 普查小区码管理界面
public class RegManage extends Activity {

	private Button addButton;
	ListView listView;
	List regCodes = new ArrayList();

	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_manage);
		listView = (ListView) findViewById(R.id.listView);
		addButton = (Button) findViewById(R.id.button_add);
		addButton.setOnClickListener(new AddRegClickListener(this));

		regCodes.clear();
		// 读取账户文件中当前租户的普查小区码
		SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance();
		sp.init(getApplicationContext());
		String tenantId = sp.getString("TenantID");
		List accounts = FileUtil.loadAccounts(getApplicationContext());
		for (int i = 0; i < accounts.size(); i++) {
			UserInfo userInfo = (UserInfo) accounts.get(i);
			if (userInfo.majorCode != null && userInfo.majorCode.equals(tenantId)) {
				regCodes.addAll(userInfo.regionCodes);
				break;
			}
		}
		// With no main code there is nothing to prefix or compare, so adding is disabled.
		if (regCodes.size() == 0) {
			addButton.setEnabled(false);
		}
		listView.setAdapter(new RegListAdapter(this));
		if (!AppSettings.getInstance(this).isDeviceRegistered()) {
			// 未注册
			DialogUtil.showAlert(this, "错误", "设备未注册，请先进行注册！",
					new FinishCallback(this));
		} else {
			// The add dialog is posted 200 ms later through handler rather than built inside
			// onCreate.
			handler.postDelayed(new ShowAddDialogTask(this), 200);
		}
	}
}

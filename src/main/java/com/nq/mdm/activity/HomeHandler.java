/*
 * Applies results sent to the home screen. What 0 marks the device status as failing, what 1 shows
 * the device and user names and marks the status as good, and what 2 offers an update dialog. The
 * user_device_status_key flag records whether the OK image is showing, so each case swaps the
 * image only when the state changes.
 */
package com.nq.mdm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.PelnoZo.R;

// Handler接收主线程信息
final class HomeHandler extends Handler {
	HomeHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		Bundle data;
		switch (msg.what) {
		case 0:
			// 设备状态异常，显示异常图片
			if (activity.settings
					.getBoolean("user_device_status_key", Boolean.valueOf(false))) {
				activity.statusImage
						.setImageResource(R.drawable.homepage_main_error);
				activity.settings.putBoolean(
						"user_device_status_key", Boolean.valueOf(false));
			}
			break;
		case 1:
			// 设备信息
			data = msg.getData();
			String deviceName = data.getString("Name");
			String userName = data.getString("UserName");
			// 获得信息不为空，刷新本地数据
			if (!TextUtils.isEmpty(deviceName)) {
				activity.settings
						.putString("user_device_name_key",
								deviceName);
				activity.settings
						.putString("user_name_key",
								userName);
			}
			activity.deviceNameText.setText(deviceName);
			activity.userNameText.setText(userName);
			if (!activity.settings.getBoolean(
					"user_device_status_key", Boolean.valueOf(false))) {
				activity.statusImage
						.setImageResource(R.drawable.homepage_main_ok);
				activity.settings.putBoolean(
						"user_device_status_key", Boolean.valueOf(true));
			}
			break;
		case 2:
			// 是否升级
			data = msg.getData();
			String url = data.getString("StoreURL");
			String msgTip = data.getString("UpdateTipMsg");
			System.out.println("url=" + url + ",msgTip=" + msgTip);
			// 弹框提醒用户
			if (!TextUtils.isEmpty(url)
					&& !TextUtils.isEmpty(msgTip)) {
				activity.showUpdateDialog(msgTip, url);
			}
			break;
		}
	}

	// 持有Activity引用
	HomeActivity activity;
}

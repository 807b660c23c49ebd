/*
 * After boot completes, starts MDMService if auto-startup is enabled. For a registered device it
 * also stores the current external card path, sets "restart_flag" and posts StartupTask to a
 * handler.
 */
package com.nq.mdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.nq.mdm.activity.push.AppSettings;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.DeviceInfo;
import com.nq.mdm.policy.SharedPreferenceUtil;
import com.nq.mdm.service.MDMService;

public class StartupReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Every other action is ignored.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
		{
			AppSettings appSettings = AppSettings.getInstance(context);
			if (appSettings.isAutoStartup()) {
				// Start the MDMService service.
				Intent serviceIntent = new Intent(context, MDMService.class);
				context.startService(serviceIntent);
			}
			
			// SD卡路径变化检测
			boolean checkDeviceChange = appSettings.isDeviceRegistered();
			MdmLogger.debug(StartupReceiver.class.getSimpleName(), "checkDeviceChange :"+checkDeviceChange);
			// Only a registered device records the path, sets the restart flag and runs
			// StartupTask.
			if (checkDeviceChange) {
                final SharedPreferenceUtil sharedPreferenceUtil = 
                        SharedPreferenceUtil.getInstance();
                
			    // 记录当前外置卡的存储路径
                final String path = DeviceInfo.getSdcardPath();
                // An empty path leaves any previously stored "sdcard_path" unchanged.
                if (!TextUtils.isEmpty(path)) {
                    sharedPreferenceUtil.init(context);
                    sharedPreferenceUtil.setString(
                            "sdcard_path", 
                            path);
                }
                
                // 标记重启
                sharedPreferenceUtil.setBoolean(
                        "restart_flag", 
                        true);
                
                // The handler belongs to the thread running onReceive, so StartupTask runs only
                // after this method returns.
                Handler handler = new Handler();
                handler.post(new StartupTask(this, context));
			}
		}

	}

}

/*
 * Decides where the app goes after the splash delay. If AppSettings reports the device as
 * registered, it opens NewMainActivity and schedules ServiceStartHandler through a DelayThread to
 * start the service. Otherwise it writes diagnostic values to the file log and opens
 * RegisterActivity with result 1 and excute_flag_key 3101. Either way, RegCenter is finished
 * afterwards.
 */
package com.PelnoZo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.nq.mdm.activity.NewMainActivity;
import com.nq.mdm.activity.RegisterActivity;
import com.nq.mdm.activity.push.DelayThread;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.AppStateManager;
import com.nq.mdm.policy.SharedPreferenceUtil;
import com.nq.mdm.activity.push.AppSettings;

/**
 * 启动界面对应的Handler处理，检查设备是否已激活，
 * 并启动对应的界面
 */
final class SplashHandler extends Handler {

    /**
     * 外部类对象引用
     */
    final RegCenter activity;

    SplashHandler(RegCenter activity) {
        this.activity = activity;
    }

    /**
     * Handler的消息处理函数
     */
    @Override
    public final void handleMessage(Message msg) {
        /**
         * 查询设备是否已激活,如果已激活，启动NewMainActivity界面并延时启动MDMService，
         * 否则启动RegisterActivity，然后finish本界面
         */
        boolean activeFlag = false;
        Intent intent = null;
        AppSettings appSettings = AppSettings.getInstance(activity.getApplicationContext());
        // A null AppSettings is logged, and activeFlag stays false, so the registration screen
        // opens.
        if (appSettings != null) {
            activeFlag = appSettings.isDeviceRegistered();
            if (!activeFlag) {// 未激活
                MdmLogger.debugToFile("MDMSplashActivity", "设备未激活！");
                // These values only go to the file log to help explain an unregistered state. They
                // do not affect which screen opens.
                String ip = appSettings.getClientIp();
                String userId = appSettings.getUserId();
                SharedPreferenceUtil spr = SharedPreferenceUtil.getInstance();
                spr.init(activity);
                String kioskSSOId = spr.getString("user_id");
                String state = AppStateManager.getState();
                MdmLogger.debugToFile("MDMSplashActivity", "debug info:" + ip + "," + userId + "," + kioskSSOId + "," + state);
            }
        } else {
            MdmLogger.debugToFile("MDMSplashActivity", "无法获得ConfigManager");
        }
        if (activeFlag) {
            intent = new Intent(activity, NewMainActivity.class);
            // The handler keeps this SplashHandler, whose activity serves as the service context
            // even after RegCenter has finished.
            Handler handler = new ServiceStartHandler(this);
            new DelayThread(DelayThread.delayFor(5L), handler).start();
        } else {
            intent = new Intent(activity, RegisterActivity.class);
            intent.putExtra("result", 1);
            intent.putExtra("excute_flag_key", 3101);
        }
        // finish follows startActivity so the splash screen does not stay in the back stack.
        activity.startActivity(intent);
        activity.finish();

        msg.obj = null;
    }
}

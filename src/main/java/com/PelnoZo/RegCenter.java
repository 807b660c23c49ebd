/*
 * Splash activity that keeps the screen on in full screen, sets logging from a string resource,
 * and requires the app to be an active device administrator. If admin is not active, it opens the
 * system request screen. Once admin is active, startDelayedCheck hands SplashHandler to a
 * DelayThread built with DelayThread.delayFor(1000L), and SplashHandler chooses the next screen
 * and finishes this one. checkStarted and adminRequested coordinate onCreate with onResume.
 */
package com.PelnoZo;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.activity.push.CrashReporter;
import com.nq.mdm.activity.push.DelayThread;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.receiver.DeviceManagerReceiver;

/**
 * 启动界面，对应的xml文件为mdm_splash.xml。
 * 生命周期内保持全屏；确认设备管理器已激活后延时检查设备状态，
 * 再启动对应界面，本Activity使命结束，finish掉
 */

public class RegCenter extends Activity {
    /**
     * Set by startDelayedCheck so that onCreate and onResume together start the check at most once
     * per instance.
     */
    private boolean checkStarted = false;
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;
    /**
     * True from sending the admin request until the next onResume, which then skips its checks
     * once.
     */
    private boolean adminRequested = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化异常获取组件
        CrashReporter crashReporter = CrashReporter.getInstance();
        crashReporter.init(RegCenter.this);
        // 设置全屏模式

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestWindowFeature must come before setContentView, which Android enforces by
        // throwing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.mdm_splash);
        try {
            String logSwitch = getString(R.string.log_switch);
            // Any value other than "true", ignoring case, disables logging. A lookup failure is
            // caught and leaves MdmLogger unchanged.
            boolean isEnabled = Boolean.parseBoolean(logSwitch);
            MdmLogger.setEnabled(isEnabled);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Requires the application object to be a MAMApp, or the cast throws.
        MdmLogger.debug("MDMSplashActivity", "绑定plugin:" + ((MAMApp) getApplicationContext()).getBoundPlugin());
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(this, DeviceManagerReceiver.class);
       if (!devicePolicyManager.isAdminActive(adminComponent)) {
           adminRequested = true;
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
            startActivity(intent);
        } else if (!checkStarted) {
            startDelayedCheck();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        AnalyticsHelper.endPage(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        if (!adminRequested) {
            if (devicePolicyManager.isAdminActive(adminComponent)) {
                if (!checkStarted) {
                    startDelayedCheck();
                }
            } else {
                // If admin is still not active on a later resume, the activity finishes without
                // starting the check.
                finish();
            }
        } else {
            // The onResume that directly follows onCreate arrives before the user answers the
            // request, so it is skipped and the flag cleared. The next onResume does the real
            // check.
            adminRequested = false;
        }
        // Page tracking is paired: startPage here, endPage in onPause.
        AnalyticsHelper.startPage(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    private void startDelayedCheck() {
        checkStarted = true;
        Handler handler = new SplashHandler(this);
        new DelayThread(DelayThread.delayFor(1000L), handler).start();
    }
}

/*
 * When the screen turns on without the lock screen on a registered device, starts the Wi-Fi tip
 * check. If PackageReceiver has flagged an app change, it also clears the flag and starts
 * operation 3107. Screen-off events are only logged.
 */
package com.nq.mdm.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nq.mam.install.AppUtil;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.OperatorExecutor;
import com.nq.mdm.policy.SharedPreferenceUtil;

public class ScreenReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        SharedPreferenceUtil prefer = SharedPreferenceUtil.getInstance();
        prefer.init(context);
        // Defaults to false, so a device with no stored registration returns early for every
        // action.
        final boolean isRegister = prefer.getBoolean("register_divice_complete", false);

        MdmLogger.debug(ScreenReceiver.class.getSimpleName(), "isRegister=" + isRegister);
        if (!isRegister)
        {
            MdmLogger.debug(ScreenReceiver.class.getSimpleName(), "未激活，不执行receiver");
            return;
        }
        
        String action = intent.getAction();
        // compareTo returning 0 is an exact string match with the platform constant.
        if (action.compareTo(Intent.ACTION_SCREEN_ON) == 0)
        {
            MdmLogger.debug(ScreenReceiver.class.getSimpleName(), "ACTION_SCREEN_ON");

            KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // True while the lock screen is showing. That screen-on does nothing, and the work
            // waits for a later screen-on without the lock screen.
            if (mKeyguardManager.inKeyguardRestrictedInputMode())
            {
                MdmLogger.debug(ScreenReceiver.class.getSimpleName(), "屏幕锁定");
                return;
            }
            else
            {
                MdmLogger.debug(ScreenReceiver.class.getSimpleName(), "屏幕开启");
                
                AppUtil.startWifiTipCheck(context);
                
                // 处理应用app变化
                if (prefer.getBoolean("sp_report_app_change", false))
                {
                    // Cleared before the operation starts, so a change is reported once. A later
                    // screen-on repeats the report only if PackageReceiver sets the flag again.
                    prefer.setBoolean("sp_report_app_change", false);
                    MdmLogger.debug(ScreenReceiver.class.getSimpleName(), "Hi,Packages have been changed");
                    RequestData data = new RequestData();
                    OperatorExecutor.execute(context, new
                            NextAction(3107
                            ), data);
                }
            }
        }
        else if (action.compareTo(Intent.ACTION_SCREEN_OFF) == 0)
        {
            MdmLogger.debug(ScreenReceiver.class.getSimpleName(), "ACTION_SCREEN_OFF");
            
        }
    }
}

/*
 * On package install or removal, sets the "sp_report_app_change" preference, which ScreenReceiver
 * later reports and clears. A removal also starts PushAppRemovedThread with the removed package
 * name.
 */
package com.nq.mdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.SharedPreferenceUtil;

public class PackageReceiver extends BroadcastReceiver
{
    /**
     * The instance is obtained when the receiver is created, but init(context) still runs before
     * each write.
     */
    private SharedPreferenceUtil prefer = SharedPreferenceUtil.getInstance();
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        
        // For example, "package:com.example.app" loses its 8-character prefix and becomes
        // "com.example.app". With no data URI, pkn stays null and is passed to the thread as null.
        String pkn = intent.getDataString();
        if (pkn != null)
        {
            // strip the "package:" prefix
            pkn = pkn.substring(8);
        }
        
        MdmLogger.debug(PackageReceiver.class.getSimpleName(), intent.getAction() + ", pkn=" + pkn);
        if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction()))
        {
            prefer.init(context);
            prefer.setBoolean("sp_report_app_change", true);
        }
        else if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction()))
        {
            prefer.init(context);
            prefer.setBoolean("sp_report_app_change", true);
            // The removal work runs on its own thread instead of inside onReceive.
            PushAppRemovedThread removedThread = new PushAppRemovedThread(this, context, pkn);
            removedThread.start();
            
        }
    }
    
}

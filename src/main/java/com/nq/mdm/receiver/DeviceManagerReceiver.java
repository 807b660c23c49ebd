/*
 * Responds to device-admin callbacks for this app. When a registered device loses admin rights, it
 * records the state, hands a push-style command to PushExecuteService, stops MDMService and starts
 * operation 3108 with status fields. When the password is about to expire, it shows the remaining
 * or overdue whole hours in a toast. The other callbacks do nothing.
 */
package com.nq.mdm.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.PelnoZo.R;
import com.nq.mdm.activity.push.AppSettings;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.OperatorExecutor;
import com.nq.mdm.policy.AppStateManager;
import com.nq.mdm.service.MDMService;
import com.nq.mdm.service.PushExecuteService;

/**
 * Handles disable and password expiration events for the device admin.
 */
public class DeviceManagerReceiver extends DeviceAdminReceiver
{
	/**
	 * Inserts the given text into the admin_receiver_status format string and shows it as a short
	 * toast; both onDisabled and onPasswordExpiring use it.
	 */
	private static void showStatus(Context context, String status)
	{
		Toast.makeText(context, context.getString(R.string.admin_receiver_status, status), Toast.LENGTH_SHORT).show();
	}

	@Override
	public CharSequence onDisableRequested(Context context, Intent intent)
	{
		// The system shows this text as a warning in the confirmation before the admin is
		// deactivated.
		return context.getString(R.string.admin_receiver_status_disable_warning);
	}

	@Override
	public void onDisabled(Context context, Intent intent)
	{

        AppSettings appSettings = AppSettings.getInstance(context);
        // The registration flag decides whether the service teardown below runs. An unregistered
        // device gets only the state update and the toast.
        boolean isRegister = appSettings.isDeviceRegistered();

        
        MdmLogger.debugToFile(DeviceManagerReceiver.class.getSimpleName(), "用户取消激活了设备管理。");
        MdmLogger.debug(DeviceManagerReceiver.class.getSimpleName(), "REGISTER_DIVICE_COMPLETE_KEY：" + isRegister);
        
        // Runs whether or not the device is registered.
        AppStateManager.setAdminDisabled();
        
        if(isRegister)
        {
        	
            /*
             * Hand a push command to PushExecuteService and stop MDMService
             */
        	Intent i=new Intent(context, PushExecuteService.class);
    		// "action" 1 and "msg" are the same extras HpnsReceiver sets for a received push, so
    		// the service treats this command like one from the server.
    		i.putExtra("action", 1);
    		
    		// push command in JSON form
    		String msg="{\"aps\" : {}, \"formatSDcard\": \"0\", \"cmd\" : [\"14\"], \"flownum\":\"1\"}";
    		i.putExtra("msg", msg);
    		context.startService(i);
    		Intent serviceIntent = new Intent(context, MDMService.class);
            context.stopService(serviceIntent);
        	
            // Sends Status "0" and FromLogout "0" as the request values for operation 3108.
            RequestData data = new RequestData();

            data.values.put("Status", "0");
            data.values.put("FromLogout", "0");
            
            OperatorExecutor.execute(context, new 
            		NextAction(
    				        3108
                            ), data);
            
        }
		// Shown on both the registered and the unregistered path.
		showStatus(context, context.getString(R.string.admin_receiver_status_disabled));
	}

	@Override
	public void onEnabled(Context context, Intent intent)
	{
	}

	@Override
	public void onPasswordChanged(Context context, Intent intent)
	{
	}

	@Override
	public void onPasswordExpiring(Context context, Intent intent)
	{
		DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(
				Context.DEVICE_POLICY_SERVICE);
		long expr = dpm.getPasswordExpiration(
				new ComponentName(context, DeviceManagerReceiver.class));
		// For example, a delta of -9,000,000 ms is 2.5 hours, which integer division truncates to
		// -2. Math.abs then turns that into "2", shown with the past-expiry text.
		long delta = expr - System.currentTimeMillis();
		boolean expired = delta < 0L;
		// remaining (or overdue) time in hours
		showStatus(context, context.getString(expired ?
				R.string.expiration_status_past : R.string.expiration_status_future,
				String.valueOf(Math.abs(delta / 1000L /
						60L / 60L))));
	}

	@Override
	public void onPasswordFailed(Context context, Intent intent)
	{
	}

	@Override
	public void onPasswordSucceeded(Context context, Intent intent)
	{
	}
}

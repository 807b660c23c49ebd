/*
 * Handles broadcasts from the push SDK: registration results, unregistration, incoming messages,
 * reconnect requests and changed registration ids. A successful registration stores the token in
 * shared preferences, starts operation 3010 to upload it and schedules HpnsTokenRetryTask a minute
 * later. A failed one schedules HpnsRegisterTask once, guarded by static flags. Incoming messages
 * go to PushExecuteService. The static registerPush first applies a region-specific server address
 * from the assets, then registers with the SDK.
 */
package com.nq.mdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.torlazo.hpe.SDK;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.OperatorExecutor;
import com.nq.mdm.policy.DateUtil;
import com.nq.mdm.policy.SharedPreferenceUtil;
import com.nq.mdm.service.PushExecuteService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

public class HpnsReceiver extends BroadcastReceiver {
    /**
     * Bound to the looper of the thread that creates the receiver; the delayed retry and register
     * tasks run there.
     */
    Handler handler = new Handler();
    
    /**
     * Static, so the value lasts beyond the receiver instance that handled one broadcast, for the
     * life of the process.
     */
    static boolean tokenReceived   = false;  // 是否收到令牌
    /**
     * While true, further error responses schedule no additional HpnsRegisterTask.
     */
    static boolean selfProtecting  = false;  // 是否进入自我保护状态
    
    private static void applyServiceAddress(Context context)
    {
        BufferedReader reader = null;
        try
        {			
            SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance();
            sharedPreferenceUtil.init(context);
            
            String userRegionCode = sharedPreferenceUtil.getString("userRegionCode");
            if (TextUtils.isEmpty(userRegionCode))
            {
                return;
            }
            
            // The asset reader is closed in the finally block whether or not a line matched.
            InputStreamReader isr = new InputStreamReader(context.getApplicationContext().getResources().getAssets().open("domain.config"));
            reader = new BufferedReader(isr);
            String line = null;
            while((line = reader.readLine()) != null)
            {
            	// The pipe is escaped because split takes a regex, where an unescaped | would mean
            	// alternation.
            	String[] v = line.split("\\|");
            	
            	// 只处理第一条与地区码前两位匹配的配置
            	if(v[0].equals(userRegionCode.substring(0, 2)))
            	{
                    String domain = v[3];
                    if (!TextUtils.isEmpty(domain))
                    {
                        MdmLogger.debug(HpnsReceiver.class.getSimpleName(), "修改PN地址为：" + domain);
                        String[] ipPortInfo = domain.split("\\#");
                        String ip = ipPortInfo[0];
                        int port0 = Integer.parseInt(ipPortInfo[1]);
                        int port1 = Integer.parseInt(ipPortInfo[2]);
                        int port2 = Integer.parseInt(ipPortInfo[3]);
                        
                        // The first pattern accepts dotted IPv4 with each octet from 0 to 255 and
                        // no leading zeros; such an address is passed as the IP with an empty
                        // host. The second accepts hostnames of two or more labels with an
                        // optional trailing dot; these are passed as the host with an empty IP.
                        if (!TextUtils.isEmpty(ip) && ip.matches("((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|\\d)(\\.((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|\\d)){3}"))
                        {
                            SDK.setServiceIp(context, "", ip, port0, port1, port2);
                        }
                        else if (!TextUtils.isEmpty(ip) && ip.matches("[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+\\.?")){
                            SDK.setServiceIp(context, ip, "", port0, port1, port2);
                        }
                        else
                        {
                            MdmLogger.debug(HpnsReceiver.class.getSimpleName(), "配置的新地址格式无法识别，不进行修改");
                        }
                    }
                    // Stops after the first matching line even when its domain is empty or
                    // unrecognised, so later lines with the same prefix are never tried.
                    break;
            	}
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MdmLogger.error(HpnsReceiver.class.getSimpleName(), e.getMessage());
        }
        finally
        {
            if (reader != null)
            {
                try { reader.close(); } catch (IOException e) { }
            }
        }
    }

    private void handleRegistration(Context context, Intent intent)
    {
        String regId     = intent.getStringExtra("registration_id"); // 推送后台分配token
        // Defaults to 0 when the extra is absent, so a missing code counts as success.
        int    errorCode = intent.getIntExtra("code", 0);             // 注册结果
        MdmLogger.debug(HpnsReceiver.class.getSimpleName(), "handleRegitration:" + "regId:" + regId + ",errorCode:"+errorCode);
        if (errorCode == 0)
        {
            // A success result with an empty id does nothing, not even the error-path retry.
            if (!TextUtils.isEmpty(regId))
            {
                tokenReceived = true;
                
                Log.i(HpnsReceiver.class.getSimpleName(), "receive token,Time is:"+ DateUtil.formatDateTime(new Date().getTime()));
				SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance();
				sharedPreferenceUtil.init(context);
				String hpnsToken = sharedPreferenceUtil.getString( "hpns_token_key");
				String hpnsUploadedToken = sharedPreferenceUtil.getString("hpns_uploaded_token_key");
				int state = sharedPreferenceUtil.getInt("hpns_status_key");
				// 令牌未上传或已变化时才重新上传
				if(state == 0 || TextUtils.isEmpty(hpnsToken) || TextUtils.isEmpty(hpnsUploadedToken) || !hpnsToken.equals(regId) || !regId.equals(hpnsUploadedToken)){

					// Upload is skipped only when the status is nonzero and both the stored and
					// uploaded tokens equal regId. For example, uploaded "A" with a new regId "B"
					// triggers it. The status is reset to 0 and the new token stored before
					// operation 3010 starts.
					sharedPreferenceUtil.setInt("hpns_status_key", 0);
					sharedPreferenceUtil.setString("hpns_token_key", regId);
					OperatorExecutor.execute(context, new
							NextAction(
									3010
							), null);
					// The task posted next runs 60000 ms (one minute) later and receives this
					// receiver, the preferences and the context.
					MdmLogger.debugToFile(HpnsReceiver.class.getSimpleName(), "post token:"+regId);
					// 向服务器上传推送Token
					this.handler.postDelayed(new HpnsTokenRetryTask(this, sharedPreferenceUtil, context), 60000);
				}
            }
        }
        else
        {
            MdmLogger.debug(HpnsReceiver.class.getSimpleName(), "Registration gets  error response");
            tokenReceived = false;
            if (!selfProtecting)
            {
                // 若没获取到正确的推送响应，开启自我保护系统，并在1分钟后触发推送注册
                MdmLogger.debug(HpnsReceiver.class.getSimpleName(), "Registration's self-protection system is started ");
                // Set before posting, so another error during the one-minute delay does not queue
                // a second task.
                selfProtecting = true;
                HpnsRegisterTask task = new HpnsRegisterTask(this, context);
                this.handler.postDelayed(task, 1*60000); 
            }
        }
    }

    public static void registerPush(Context context)
    {
        MdmLogger.debug(HpnsReceiver.class.getSimpleName(), "HPN: onRegister,Time is:" + DateUtil.formatDateTime(new Date().getTime()));
        // 检查服务器地址
        MdmLogger.debug(HpnsReceiver.class.getSimpleName(), "HPN: checkInnerPN");
        // Applied before SDK.onRegister so that registration uses the region's address.
        applyServiceAddress(context);
        
        // 注册推送
        SDK.onRegister(context);
    }

    @Override  
    public void onReceive(Context context, Intent intent) { 
        String action = intent.getAction();  
        MdmLogger.debug(HpnsReceiver.class.getSimpleName(), "receive HPN action:" + action);
        if (action.equals("com.nq.hpns.android.intent.REGISTRATION"))
        {
            handleRegistration(context, intent);
        }
        else if(action.equals("com.nq.hpns.android.intent.UNREGISTER"))
        {
            MdmLogger.debug(HpnsReceiver.class.getSimpleName(), "handleUnRegitration, code:" + intent.getIntExtra("code", 0));
            SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance();
			sharedPreferenceUtil.init(context);
			// With the status back at 0, the next successful registration uploads the token
			// whatever the stored values are.
			sharedPreferenceUtil.setInt("hpns_status_key", 0);
        }
        else if (action.equals("com.nq.hpns.android.intent.RECEIVE"))
        {
            SDK.appReceiveOneMsg(context, "YOUR_HPNS_APP_ID");
            
            
            String message = intent.getStringExtra("message");
            
            MdmLogger.debug(HpnsReceiver.class.getSimpleName(), "receive msg:" + message);
            // Forwards the raw message text with action 1, the same pair DeviceManagerReceiver
            // sends.
            Intent i=new Intent(context, PushExecuteService.class);
    		i.putExtra("action", 1);
    		i.putExtra("msg", message);
    		context.startService(i);
        }
        else if (action.equals("com.nq.hpns.android.intent.RECONNECT"))
        {
            try
            {
                MdmLogger.debug(HpnsReceiver.class.getSimpleName(), "HPN handleReconnect ");
                // Exceptions are logged and not rethrown, so the final "done" log still runs.
                SDK.onRegister(context);
            }
            catch(Exception e)
            {
                MdmLogger.debug(HpnsReceiver.class.getSimpleName(), "handleReconnect exception:" + e.getMessage());
            }
        }
        else if(action.equals("com.nq.hpns.android.intent.REGIDCHANGED"))
        {
            // Handled as a registration, so a new id that differs from the stored token is
            // uploaded again.
            handleRegistration(context, intent);             
        }
        else{
            MdmLogger.debug(HpnsReceiver.class.getSimpleName(), "receive unexpected action:" + action);
        }
        
        
        MdmLogger.debug(HpnsReceiver.class.getSimpleName(), "receive HPN action:" + action + " ....done");
    }  
}

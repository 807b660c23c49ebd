package com.nq.mdm.operator.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.PelnoZo.R;
import com.nq.mam.install.FileUtil;
import com.nq.mdm.activity.MajorItem;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.net.response.info.UserInfo;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.NetworkUtils;
import com.nq.mdm.operator.OperatorExecutor;
import com.nq.mdm.task.password.ProgressAsyncTask;
import com.nq.mdm.policy.AppStateManager;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sends the actionCode request built from values on a background thread, then reports one integer
 * result to the handler on the UI thread.
 */
public final class InitDeviceTask extends ProgressAsyncTask
{
    private ContentValues values;
    
    private int actionCode;
    
    private MajorItem callback;
    
    private String userName;
    
    public InitDeviceTask(final Handler handler, final Context context, final ContentValues values, final int actionCode)
    {
        super(context, context.getString(R.string.set_password_upload_tip), handler);
        this.values = values;
        this.actionCode = actionCode;
    }
    
    /**
     * Result: 0 when the server resultCode is 1, the server errorCode when resultCode is 20, any
     * other resultCode unchanged, and 2000 when the response or its operInfo is missing or anything
     * throws.
     */
    @Override
    protected final Integer runInBackground(final String... obj)
    {
        final int failureCode = 2000;
        // The base call initialises CrashReporter and returns null, so its value is ignored.
        super.runInBackground(obj);
        MdmLogger.debug("TaskInitDevice", "run " + this.actionCode);
        int result;
        try
        {
            final AccountProcessor processor = new AccountProcessor(this.context);
            final RequestData request = NetworkUtils.buildRequest(this.context, new NextAction(this.actionCode), new RequestData(this.values));
            final DeviceProfile reply = processor.sendCommand(this.actionCode, request, this.handler);
            if (reply == null || reply.operInfo == null)
            {
                result = failureCode;
            }
            else
            {
                switch (reply.operInfo.result)
                {
                case 1:
                    this.handleSuccess(reply);
                    result = 0;
                    break;
                    
                case 20:
                    result = reply.operInfo.errorCode;
                    break;
                    
                default:
                    result = reply.operInfo.result;
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = failureCode;
        }
        MdmLogger.debug("TaskInitDevice", "Register Action result =" + result);
        return result;
    }
    
    public final void setCallback(final MajorItem callback) {
        this.callback = callback;
    }
    
    public final void setUserName(final String userName) {
        this.userName = userName;
    }
    
    /**
     * Runs on the UI thread. value is never null because runInBackground always returns an int.
     * Unlike runInBackground, this method needs handler to be non-null.
     */
    @Override
    protected final void onTaskResult(Integer value) {
        super.onTaskResult(value);
        MdmLogger.debug("TaskInitDevice", ">>>>> " + value);
        this.handler.sendMessage(this.handler.obtainMessage(value));
    }
    
    /**
     * Only action 3101 saves the profile, stores the account and sets the completion flag. NextAction
     * from the response are executed for every action.
     */
    private void handleSuccess(final DeviceProfile deviceProfile) {
        switch (this.actionCode) {
            case 3101:
                NetworkUtils.saveProfile(deviceProfile, this.context);
                // Store the account only if this device code is not saved yet
                final List<UserInfo> loadAccounts = FileUtil.loadAccounts(this.context);
                boolean accountSaved = false;
                if (loadAccounts != null && loadAccounts.size() > 0) {
                    final Iterator<UserInfo> iterator = loadAccounts.iterator();
                    accountSaved = false;
                    while (iterator.hasNext()) {
                        // setCallback must be called before a 3101 run, and every stored account
                        // needs a non-null majorCode, or this line throws.
                        if (iterator.next().majorCode.equals(this.callback.getCode())) {
                            accountSaved = true;
                        }
                    }
                }
                if (!accountSaved) {
                    // The response object itself is filled in and stored; a reply without
                    // AccountInfo starts from an empty account.
                    final UserInfo custom = deviceProfile.accountInfo != null ? deviceProfile.accountInfo : new UserInfo();
                    custom.userName = this.userName;
                    custom.majorCode = this.callback.getCode();
                    custom.majorName = this.callback.getName();
                    custom.deviceId = NetworkUtils.getDeviceId(this.context);
                    List<UserInfo> accounts;
                    // Reusing the loaded list keeps the existing accounts when the file is
                    // rewritten.
                    if ((accounts = loadAccounts) == null) {
                        accounts = new ArrayList<UserInfo>();
                    }
                    accounts.add(custom);
                    FileUtil.saveAccounts(this.context, accounts);
                }
                MdmLogger.debugToFile("TaskInitDevice", "设备初始化成功");
                AppStateManager.setRegistered();
                MdmLogger.debug("TaskInitDevice", "uid =true");
                SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance();
                sharedPreferenceUtil.init(this.context);
                // The flag is set even when the account was already stored.
                sharedPreferenceUtil.setBoolean("register_divice_complete", true);
                break;
            default:
                break;
        }
        if (deviceProfile.nextAction != null) {
            MdmLogger.debug("TaskInitDevice", "nextAction =" + deviceProfile.nextAction.action);
            OperatorExecutor.execute(this.context, deviceProfile.nextAction);
        }
    }
}

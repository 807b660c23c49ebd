/*
 * Serves as the ServiceConnection for one bind request. The constructor fixes the flow number, the
 * DeviceCommand value and the target. When the service connects, onServiceConnected logs them, and
 * for target 1 with UPDATE it also logs the stored MEM ip, port and email. It then unbinds itself
 * at once, so each instance serves a single connection, and onServiceDisconnected only logs.
 */
package com.nq.mdm.activity.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nq.mdm.operator.DeviceCommand;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.SharedPreferenceUtil;

/**
 * Connection to the AIDL service of a companion app, opened by PushCommandManager:
 * target 1 = the MEM mail app ("com.nq.mdm.aidl.IExternalAidlServer"), target 2 = MCM
 * ("com.nq.mcm.aidl.IAidlServer"). The command is a DeviceCommand value (1 WIPE ... 6 ENABLE).
 * The remote AIDL interfaces of those apps are not part of this build, so the command can only be
 * logged; the service is unbound again right away.
 */
final class AidlServiceConnection implements ServiceConnection
{
    private static final String TAG = "AidlServiceConnection";

    private final PushCommandManager manager;
    private final Context context;
    private final String flowNum;
    private final int command;
    private final int target;

    AidlServiceConnection(PushCommandManager manager, Context context, String flowNum,
            int command, int target)
    {
        this.manager = manager;
        this.context = context;
        this.flowNum = flowNum;
        this.command = command;
        this.target = target;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        MdmLogger.debug(TAG, "onServiceConnected:" + name + ",target=" + target
                + ",command=" + commandName(command) + ",flowNum=" + flowNum);
        // Only the pair target 1 and UPDATE reads the preferences; init runs first so the
        // singleton has a context before getString is called.
        if (target == 1 && command == DeviceCommand.UPDATE.getValue())
        {
            // the MEM account pushed with cmd 27
            SharedPreferenceUtil preferences = SharedPreferenceUtil.getInstance();
            preferences.init(context);
            MdmLogger.debug(TAG, "MEM config: ip=" + preferences.getString("mem_ip_key")
                    + ",port=" + preferences.getString("mem_prot_key")
                    + ",email=" + preferences.getString("mem_email_key"));
        }
        MdmLogger.debug(TAG, "remote AIDL interface not available, command not sent");
        // unbindService throws IllegalArgumentException when this connection is no longer bound,
        // so the failure is logged instead of escaping from the callback.
        try
        {
            context.unbindService(this);
        }
        catch (IllegalArgumentException e)
        {
            MdmLogger.error(TAG, "unbind failed:" + e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        MdmLogger.debug(TAG, "onServiceDisconnected:" + name);
    }

    /**
     * Maps a command number to its DeviceCommand name by a linear search of values(); an unknown
     * number comes back as its digits, e.g. 99 gives "99".
     */
    private static String commandName(int value)
    {
        for (DeviceCommand c : DeviceCommand.values())
        {
            if (c.getValue() == value)
            {
                return c.name();
            }
        }
        return String.valueOf(value);
    }
}

/*
 * Implements the PolicyCallback hooks; each reapplies one kind of setting through the
 * PushCommandManager from whatever policy data is still stored. Password and encryption values are
 * read back through PolicyUtil, restrictions are reread from the policy history provider, and a
 * VPN removal is announced by broadcast. Every method uses manager.context, so the manager must
 * already hold a context when they run.
 */
package com.nq.mdm.activity.push;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.MdmProviderUris;
import com.nq.mdm.operator.PolicyType;
import com.nq.mdm.policy.PolicyCallback;
import com.nq.mdm.policy.PolicyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Called by PolicyUtil.deleteHistoryPolicies after the rows of a deleted policy flow are gone:
 * the device settings are set back to what the remaining flows ask for.
 */
final class RollbackCallback implements PolicyCallback
{
    private static final String TAG = "RollbackCallback";

    private final PushCommandManager manager;

    RollbackCallback(PushCommandManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onPasswordPolicyRemoved()
    {
        // null (no password policy left) clears the password requirements
        int result = manager.setPasswordPolicy(PolicyUtil.getPasswordPolicy(manager.context));
        MdmLogger.debug(TAG, "密码策略重新配置：" + result);
    }

    @Override
    public void onEncryptionPolicyRemoved()
    {
        // Only a stored value of 1 turns encryption on; any other value turns it off.
        boolean encrypt = PolicyUtil.getStorageEncryption(manager.context) == 1;
        int result = manager.setStorageEncryption(encrypt);
        MdmLogger.debug(TAG, "加密策略重新配置：" + encrypt + "," + result);
    }

    @Override
    public void onRestrictionPolicyRemoved()
    {
        Context context = manager.context;
        List<String> configs = new ArrayList<String>();
        // Reads the DATA column of every history row whose TYPE equals the restriction code,
        // passed as a string selection argument.
        Cursor cursor = context.getContentResolver().query(MdmProviderUris.POLICY_HISTORIES,
                new String[] { "DATA" }, "TYPE= ?",
                new String[] { PolicyType.POLICY_RESTRICTION.getCode() + "" }, null);
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                configs.add(cursor.getString(0));
            }
            cursor.close();
        }
        MdmLogger.debug(TAG, "剩余的限制策略：" + configs.size());
        if (configs.isEmpty())
        {
            // no restriction policy left: lift all restrictions (compliance blocks stay)
            manager.applyRestriction(null);
        }
        else
        {
            // Each remaining configuration is applied in turn, in the order the query returned the
            // rows.
            for (String config : configs)
            {
                manager.applyRestriction(config);
            }
        }
    }

    @Override
    public void onVpnRemoved()
    {
        // Announces the VPN change to any receiver of this action; no setting is changed here.
        manager.context.sendBroadcast(new Intent("vpn.connectivity"));
    }
}

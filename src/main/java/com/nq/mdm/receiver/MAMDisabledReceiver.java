/*
 * Toggles the "mam_disabled" preference in response to two custom broadcasts and confirms each
 * change with a long toast. Any other action is only logged.
 */
package com.nq.mdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.PelnoZo.R;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.SharedPreferenceUtil;

/**
 * MAM disabled receiver.
 * 
 */
public class MAMDisabledReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent != null)
        {
            MdmLogger.debug(MAMDisabledReceiver.class.getSimpleName(), "onReceive:"
                + intent.getAction());

            // Comparing with the constant first means a null action matches neither branch instead
            // of throwing.
            final String act = intent.getAction();
            final SharedPreferenceUtil prefer = SharedPreferenceUtil.getInstance();
            prefer.init(context);
            if ("com.nq.mdm.broadcast.disablemam".equals(act))
            {
                // The boolean is stored in shared preferences, so the setting persists after this
                // receiver returns.
                prefer.setBoolean("mam_disabled", true);
                Toast.makeText(context, context.getString(R.string.toast_mam_disabled),
                    Toast.LENGTH_LONG).show();
            }
            else if ("com.nq.mdm.broadcast.enablemam".equals(act))
            {
                prefer.setBoolean("mam_disabled", false);
                Toast.makeText(context, context.getString(R.string.toast_mam_enabled),
                    Toast.LENGTH_LONG).show();
            }
        }
    }
}

/*
 * Dialog button handler that force-installs each pushed app in a stored list and then closes the
 * Wi-Fi tip activity. The constructor keeps the list reference it is given, so changes the caller
 * makes before the click are seen.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

import com.nq.mam.install.AppUtil;
import com.nq.mdm.model.PushAppInfoModel;
import com.nq.mdm.operator.MdmLogger;

import java.util.ArrayList;

final class AlertPushWifiInstallAllListener implements DialogInterface.OnClickListener {

    final AlertPushWifiTipActivity activity;

    private final ArrayList<PushAppInfoModel> apps;

    AlertPushWifiInstallAllListener(final AlertPushWifiTipActivity activity,
            final ArrayList<PushAppInfoModel> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Each entry is logged before the null check, so null entries still appear in the log. An
        // empty list installs nothing and only finishes the activity.
        for (PushAppInfoModel model : apps) {
            MdmLogger.debug("AlertPushWifiTipActivity", "dealInstallAppTip" + model);
            if (model != null) {
                // The numeric id is turned into its decimal string before the call.
                AppUtil.forceInstall(activity.context,
                        new StringBuilder(String.valueOf(model.getId())).toString(),
                        model.getAppName(), model.getRemark(), model.getUrl(),
                        model.getVersion());
            }
        }
        // This runs after the loop, so the screen closes only once every install call has
        // returned.
        activity.finish();
    }
}

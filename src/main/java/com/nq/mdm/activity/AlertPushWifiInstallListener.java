/*
 * Dialog button handler that hands an array of app descriptions to the download helper and then
 * finishes the Wi-Fi tip activity.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

import com.nq.mam.install.AppUtil;
import com.nq.mdm.net.response.info.AppInfo;

final class AlertPushWifiInstallListener implements DialogInterface.OnClickListener {

    final AlertPushWifiTipActivity activity;

    private final AppInfo[] certificates;

    AlertPushWifiInstallListener(final AlertPushWifiTipActivity activity,
            final AppInfo[] certificates) {
        this.activity = activity;
        this.certificates = certificates;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        AppUtil.downloadApps(activity.context, certificates);
        // Finishing comes after downloadApps returns, so the activity's context is still live
        // during that call.
        activity.finish();
    }
}

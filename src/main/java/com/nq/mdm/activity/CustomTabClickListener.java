/*
 * Tab button handler for MsgCenterActivity: it turns off the activity's automatic page switching
 * first, then moves the view pager to page 0, the custom message page.
 */
package com.nq.mdm.activity;

import android.view.View;

/**
 * Shows the custom message page; the user's choice stops automatic switching.
 */
final class CustomTabClickListener implements View.OnClickListener
{
    final MsgCenterActivity activity;

    CustomTabClickListener(final MsgCenterActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View view) {
        MsgCenterActivity.disableAutoSwitch(this.activity);
        this.activity.viewPager.setCurrentItem(0);
    }
}

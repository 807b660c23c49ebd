/*
 * Page listener for MsgCenterOldActivity. It writes the selected index to currentPage, sets the
 * type label to the custom or the system name, and triggers the first load of the system list.
 */
package com.nq.mdm.activity;

import android.support.v4.view.ViewPager;

import com.PelnoZo.R;

/**
 * Tracks the page shown and its type name; the system list is loaded on its first visit.
 */
final class OldPageChangeListener implements ViewPager.OnPageChangeListener
{
    final MsgCenterOldActivity activity;

    OldPageChangeListener(final MsgCenterOldActivity activity) {
        this.activity = activity;
    }

    public final void onPageScrollStateChanged(final int state) {
    }

    public final void onPageScrolled(final int position, final float offset, final int offsetPixels) {
    }

    public final void onPageSelected(final int position) {
        this.activity.currentPage = position;
        if (position == 0) {
            this.activity.typeNameText.setText(this.activity.getString(R.string.msg_center_msg_custormtype));
        } else {
            this.activity.typeNameText.setText(this.activity.getString(R.string.msg_center_msg_systype));
            // sysLoading is set before loadMessages(2) is called, so while it stays true, later
            // returns to page 1 do not reload. Pull-down and empty-view taps on the system list
            // still call loadMessages(2) directly.
            if (!this.activity.sysLoading) {
                this.activity.sysLoading = true;
                this.activity.loadMessages(2);
            }
        }
    }
}

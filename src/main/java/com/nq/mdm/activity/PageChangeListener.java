/*
 * Tracks the selected tab of the message-center pager. Every selection stores the index in the
 * activity's selectedTab and marks either the sys or the custom button as selected. Selecting tab
 * 1 while autoSwitch is set also starts a MessageRefreshTask with -1 and 2.
 */
package com.nq.mdm.activity;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener
{
    final NewMsgCenterFromNetActivity activity;

    PageChangeListener(final NewMsgCenterFromNetActivity activity) {
        this.activity = activity;
    }
    
    public final void onPageScrollStateChanged(final int state) {
    }
    
    public final void onPageScrolled(final int position, final float offset, final int offsetPixels) {
    }
    
    public final void onPageSelected(final int selectedTab) {
        this.activity.selectedTab = selectedTab;
        // Any index other than 1, such as 0, selects the custom button.
        if (selectedTab == 1) {
            if (this.activity.autoSwitch) {
                new MessageRefreshTask(this.activity).execute(new Integer[] { -1, 2 });
            }
            this.activity.sysButton.setSelected(true);
            this.activity.customButton.setSelected(false);
        }
        else {
            this.activity.sysButton.setSelected(false);
            this.activity.customButton.setSelected(true);
        }
    }
}

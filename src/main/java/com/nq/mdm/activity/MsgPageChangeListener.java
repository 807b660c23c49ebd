/*
 * Page listener for MsgCenterActivity's pager that ignores scroll events. On each page selection
 * it marks exactly one of the two tab buttons as selected: customButton for page 0 and
 * systemButton for page 1.
 */
package com.nq.mdm.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tab buttons of MsgCenterActivity in step with the page shown.
 */
final class MsgPageChangeListener implements ViewPager.OnPageChangeListener
{
    final MsgCenterActivity activity;

    MsgPageChangeListener(final MsgCenterActivity activity) {
        this.activity = activity;
    }

    public final void onPageScrollStateChanged(final int state) {
    }

    public final void onPageScrolled(final int position, final float offset, final int offsetPixels) {
    }

    /**
     * Any other position leaves both buttons unselected.
     */
    public final void onPageSelected(final int position) {
        this.activity.customButton.setSelected(position == 0);
        this.activity.systemButton.setSelected(position == 1);
    }
}

/*
 * Switches the store pager to a fixed page when a tab is clicked.
 */
package com.nq.mam.activity;

import android.view.View;

/**
 * A tab of the store screen: shows its pager page (0 private, 1 public, 2 update, 3 my apps).
 * Before the pages exist (offline or disabled) the pager is empty and nothing changes.
 */
final class TabClickListener implements View.OnClickListener {
    final MAMMainActivity activity;
    private final int index;

    TabClickListener(MAMMainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // The tab itself is highlighted through the onPageSelected that this change fires, not
        // here.
        this.activity.viewPager.setCurrentItem(this.index);
    }
}

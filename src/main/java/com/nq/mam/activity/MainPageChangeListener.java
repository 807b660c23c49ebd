/*
 * Receives the pager's page-change callbacks and uses only the final selection.
 */
package com.nq.mam.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tab row in step with the pager: a selected page selects its tab and refreshes it.
 */
final class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MAMMainActivity activity;

    MainPageChangeListener(MAMMainActivity activity) {
        this.activity = activity;
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public final void onPageSelected(int position) {
        // A tab click and a swipe both end here, because setCurrentItem on a new page also fires
        // onPageSelected.
        MAMMainActivity.selectTab(this.activity, position);
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public final void onPageScrollStateChanged(int state) {
    }
}

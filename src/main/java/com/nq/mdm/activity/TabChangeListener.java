/*
 * Tab listener for MainTabActivity that records an analytics event named "tab_change" through the
 * application context, passing along the id of the newly selected tab.
 */
package com.nq.mdm.activity;

import android.widget.TabHost;

import com.nq.mdm.operator.AnalyticsHelper;

/**
 * Records each tab switch of MainTabActivity as an analytics event.
 */
final class TabChangeListener implements TabHost.OnTabChangeListener
{
    final MainTabActivity activity;

    TabChangeListener(final MainTabActivity activity) {
        this.activity = activity;
    }

    public final void onTabChanged(final String tabId) {
        AnalyticsHelper.recordEvent(this.activity.getApplicationContext(), "tab_change", tabId);
    }
}

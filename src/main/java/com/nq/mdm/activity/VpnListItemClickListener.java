/*
 * Item click handler for a two-entry menu list. Position 0 opens the policy configuration screen
 * and position 1 opens the general settings screen, each after recording an analytics event.
 */
package com.nq.mdm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nq.mdm.operator.AnalyticsHelper;

final class VpnListItemClickListener implements AdapterView.OnItemClickListener {

    final VpnListActivity activity;

    VpnListItemClickListener(final VpnListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView< ? > parent,
            final View view, final int position, final long id) {
        final Intent intent = new Intent();
        // The mapping depends on list order: moving an entry changes which screen it opens, and
        // any other position does nothing.
        switch (position) {
        case 0:
            // VPN策略配置
            AnalyticsHelper.recordEvent(activity.getApplicationContext(),
                    "click_settings", "policy_list");
            intent.setClass(activity.context, PolicyConfigActivity.class);
            activity.startActivity(intent);
            break;
        case 1:

            // 转到通用设置页面
            AnalyticsHelper.recordEvent(activity.getApplicationContext(),
                    "click_settings", "more");
            intent.setClass(activity.context, SettingActivity.class);
            activity.startActivity(intent);
            break;

        default:
            break;
        }
    }
}

/*
 * Pull-to-refresh callback for the custom list of MsgCenterOldActivity; it calls loadMessages(1),
 * the same reload the empty-view tap uses.
 */
package com.nq.mdm.activity;

import com.nq.mam.view.OnRefreshListener;

/**
 * Pull-down on the custom list reloads the custom messages.
 */
final class RefreshListener implements OnRefreshListener
{
    final MsgCenterOldActivity activity;

    RefreshListener(final MsgCenterOldActivity activity) {
        this.activity = activity;
    }

    public final void onRefresh() {
        this.activity.loadMessages(1);
    }
}

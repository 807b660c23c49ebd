/*
 * Pull-to-refresh callback for the system list of MsgCenterOldActivity; it calls loadMessages(2),
 * the same reload the empty-view tap uses.
 */
package com.nq.mdm.activity;

import com.nq.mam.view.OnRefreshListener;

/**
 * Pull-down on the system list reloads the system messages.
 */
final class SysRefreshListener implements OnRefreshListener
{
    final MsgCenterOldActivity activity;

    SysRefreshListener(final MsgCenterOldActivity activity) {
        this.activity = activity;
    }

    public final void onRefresh() {
        this.activity.loadMessages(2);
    }
}

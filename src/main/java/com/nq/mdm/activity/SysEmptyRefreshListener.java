/*
 * Click handler for the empty-state view of the system list on MsgCenterOldActivity; it calls
 * loadMessages(2), the same reload the system list's pull-down triggers.
 */
package com.nq.mdm.activity;

import android.view.View;

/**
 * A tap on the empty system list reloads it.
 */
final class SysEmptyRefreshListener implements View.OnClickListener
{
    final MsgCenterOldActivity activity;

    SysEmptyRefreshListener(final MsgCenterOldActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View view) {
        this.activity.loadMessages(2);
    }
}

/*
 * Click handler for the empty-state view of the custom list on MsgCenterOldActivity; it calls
 * loadMessages(1), the same reload the custom list's pull-down triggers.
 */
package com.nq.mdm.activity;

import android.view.View;

/**
 * A tap on the empty custom list reloads it.
 */
final class EmptyRefreshListener implements View.OnClickListener
{
    final MsgCenterOldActivity activity;

    EmptyRefreshListener(final MsgCenterOldActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View view) {
        this.activity.loadMessages(1);
    }
}

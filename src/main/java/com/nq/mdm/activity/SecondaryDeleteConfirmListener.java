/*
 * Runs after the user confirms deleting a system message. It removes the row from the activity's
 * sysMsgs, refreshes the system list, and then reports status "10" for the message's uuid on a
 * separate StatusSyncThread.
 */
package com.nq.mdm.activity;

import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.nq.mdm.net.response.info.MessageInfo;
import com.nq.mdm.policy.ConfirmCallback;

final class SecondaryDeleteConfirmListener implements ConfirmCallback
{
    final SecondaryDeleteClickListener parent;
    private final int position;
    private final MessageInfo message;
    
    SecondaryDeleteConfirmListener(final SecondaryDeleteClickListener parent, final int position, final MessageInfo message) {
        this.parent = parent;
        this.position = position;
        this.message = message;
    }
    
    public final void onConfirm() {
        // The index is the one captured at bind time. sysListView holds a HeaderViewListAdapter,
        // so after the removal the wrapped BaseAdapter is the one notified.
        this.parent.adapter.activity.sysMsgs.remove(this.position);
        ((BaseAdapter)((HeaderViewListAdapter)this.parent.adapter.activity.sysListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        new StatusSyncThread(this.parent.adapter.activity, this.message.uuid, "10").start();
    }
}

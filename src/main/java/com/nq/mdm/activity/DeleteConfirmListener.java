/*
 * Runs after the user confirms deleting a custom message. It removes the row from the activity's
 * customMsgs, refreshes the list, and then reports status "10" for the message's uuid on a
 * separate StatusSyncThread.
 */
package com.nq.mdm.activity;

import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.nq.mdm.net.response.info.MessageInfo;
import com.nq.mdm.policy.ConfirmCallback;

final class DeleteConfirmListener implements ConfirmCallback
{
    final DeleteClickListener parent;
    private final int position;
    private final MessageInfo message;
    
    DeleteConfirmListener(final DeleteClickListener parent, final int position, final MessageInfo message) {
        this.parent = parent;
        this.position = position;
        this.message = message;
    }
    
    public final void onConfirm() {
        // The index is the one captured when the row was bound. The list view holds a
        // HeaderViewListAdapter, so after the removal the wrapped BaseAdapter is the one notified.
        this.parent.adapter.activity.customMsgs.remove(this.position);
        ((BaseAdapter)((HeaderViewListAdapter)this.parent.adapter.activity.msgListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        new StatusSyncThread(this.parent.adapter.activity, this.message.uuid, "10").start();
    }
}

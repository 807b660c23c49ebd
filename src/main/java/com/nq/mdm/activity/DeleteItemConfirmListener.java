/*
 * Confirmation callback for deleting a custom message. It reaches the activity through the parent
 * click listener and that listener's adapter, drops the entry at the stored position from
 * customMsgs, refreshes the list, and starts a SyncStatusThread that reports the message's uuid
 * with status "10".
 */
package com.nq.mdm.activity;

import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.nq.mdm.net.response.info.MessageInfo;
import com.nq.mdm.policy.ConfirmCallback;

/**
 * Runs after the user confirms deleting an item from the custom list.
 */
final class DeleteItemConfirmListener implements ConfirmCallback {
   final DeleteItemClickListener parent;
   private final int position;

   private final MessageInfo message;

   DeleteItemConfirmListener(DeleteItemClickListener deleteItemClickListener , int position, MessageInfo message) {
   	this.parent=deleteItemClickListener;
      // position is the row index captured when the delete was requested, and remove(position)
      // uses it as-is, so customMsgs must still hold that entry at that index when the user
      // confirms.
      this.position = position;
      this.message = message;
   }

   /**
    * The list view's adapter is cast to HeaderViewListAdapter to reach the BaseAdapter it wraps;
    * notifying that wrapped adapter redraws the rows from the shortened customMsgs.
    */
   public final void onConfirm() {
      // Removes the item locally first, so the list updates at once. A failed server sync is only
      // logged, and the item stays removed.
      parent.adapter.activity.customMsgs.remove(position);
      ((BaseAdapter) ((HeaderViewListAdapter) parent.adapter.activity.customListView
               .getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
      // Status "10" is sent off the UI thread.
      new SyncStatusThread(parent.adapter.activity, message.uuid, "10").start();
   }
}

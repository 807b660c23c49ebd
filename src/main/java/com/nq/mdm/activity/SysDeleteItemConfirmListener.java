/*
 * Confirmation callback for the system list. Through parent.adapter.activity it removes the entry
 * at position from sysMsgs, notifies the adapter wrapped by sysListView, and reports the message's
 * uuid with status "10" on a SyncStatusThread.
 */
package com.nq.mdm.activity;

import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.nq.mdm.net.response.info.MessageInfo;
import com.nq.mdm.policy.ConfirmCallback;

/**
 * Runs after the user confirms deleting an item from the system list.
 */
final class SysDeleteItemConfirmListener implements ConfirmCallback {
   final SysDeleteItemClickListener parent;
   private final int position;

   private final MessageInfo message;

   SysDeleteItemConfirmListener(SysDeleteItemClickListener parent,
            int position, MessageInfo message) {
      this.parent = parent;
      this.position = position;
      this.message = message;
   }

   /**
    * remove(position) throws IndexOutOfBoundsException if sysMsgs has fewer entries than position
    * + 1 by the time the user confirms. The cast requires sysListView's adapter to be a
    * HeaderViewListAdapter; notifying the BaseAdapter it wraps redraws the rows from sysMsgs.
    */
   public final void onConfirm() {
      // Removed locally before the server is told. A failed sync is only logged, so the item stays
      // gone.
      parent.adapter.activity.sysMsgs.remove(position);
      ((BaseAdapter) ((HeaderViewListAdapter) parent.adapter.activity.sysListView
               .getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
      // Status "10" is sent off the UI thread.
      new SyncStatusThread(parent.adapter.activity, message.uuid, "10").start();
   }
}

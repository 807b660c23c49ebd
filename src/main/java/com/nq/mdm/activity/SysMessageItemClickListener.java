/*
 * Row click handler built by SysMessageListAdapter for one message: it logs a debug line and calls
 * NewMsgCenterFromNetActivity.openMessageInfo with the adapter's activity and the message's
 * fields.
 */
package com.nq.mdm.activity;

import android.view.View;

import com.nq.mdm.net.response.info.MessageInfo;
import com.nq.mdm.operator.MdmLogger;

/**
 * Opens the details of one message from the system list.
 */
final class SysMessageItemClickListener implements View.OnClickListener {
   final SysMessageListAdapter adapter;

   /**
    * The message is fixed when the listener is created, so a click opens the message the row
    * showed at its last bind.
    */
   private final MessageInfo message;

   SysMessageItemClickListener(SysMessageListAdapter adapter,
            MessageInfo message) {
      this.adapter = adapter;
      this.message = message;
   }

   public final void onClick(View view) {
      MdmLogger.debug("NewMsgCenterActivity", "show message info");
      // Passes content, date and type, in that order, to the activity.
      NewMsgCenterFromNetActivity.openMessageInfo(adapter.activity,
               message.content, message.date, message.type);
   }
}

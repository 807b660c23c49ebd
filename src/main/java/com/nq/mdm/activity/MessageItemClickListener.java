/*
 * Opens the detail view for a tapped message row by passing the message's content, date and type
 * to NewMsgCenterFromNetActivity.openMessageInfo, with the adapter's activity as the context.
 */
package com.nq.mdm.activity;

import android.view.View;

import com.nq.mdm.net.response.info.MessageInfo;
import com.nq.mdm.operator.MdmLogger;

final class MessageItemClickListener implements View.OnClickListener {
   final MessageListAdapter adapter;

   private final MessageInfo message;

   MessageItemClickListener(MessageListAdapter adapter,
            MessageInfo message) {
      this.adapter = adapter;
      this.message = message;
   }

   public final void onClick(View view) {
      MdmLogger.debug("NewMsgCenterActivity", "show msgInfo");
      NewMsgCenterFromNetActivity.openMessageInfo(adapter.activity, message.content,
               message.date, message.type);
   }
}

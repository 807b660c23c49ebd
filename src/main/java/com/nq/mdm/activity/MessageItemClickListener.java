package com.nq.mdm.activity;

import android.view.View;

import com.nq.mdm.net.response.info.MessageInfo;
import com.nq.mdm.operator.MdmLogger;

/**
 * Opens the details of one message from the custom list.
 */
final class MessageItemClickListener implements View.OnClickListener {
   final MessageListAdapter adapter;

   private final MessageInfo message;

   MessageItemClickListener(MessageListAdapter paramMessageListAdapter,
            MessageInfo paramMessageInfo) {
      adapter = paramMessageListAdapter;
      message = paramMessageInfo;
   }

   public final void onClick(View paramView) {
      MdmLogger.debug("NewMsgCenterActivity", "show msgInfo");
      NewMsgCenterFromNetActivity localNewMsgCenterActivity = adapter.activity;
      String str1 = message.content;
      String str2 = message.date;
      String str3 = message.type;
      // Passes the message's content, date and type, in that order, to the activity.
      NewMsgCenterFromNetActivity.openMessageInfo(localNewMsgCenterActivity, str1,
               str2, str3);
   }
}

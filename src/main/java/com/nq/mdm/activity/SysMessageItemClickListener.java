package com.nq.mdm.activity;

import android.view.View;

import com.nq.mdm.net.response.info.MessageInfo;
import com.nq.mdm.operator.MdmLogger;

/**
 * Opens the details of one message from the system list.
 */
final class SysMessageItemClickListener implements View.OnClickListener {
   final SysMessageListAdapter adapter;

   private final MessageInfo message;

   SysMessageItemClickListener(SysMessageListAdapter paramMessageListAdapter2,
            MessageInfo paramMessageInfo) {
      adapter = paramMessageListAdapter2;
      message = paramMessageInfo;
   }

   public final void onClick(View paramView) {
      MdmLogger.debug("NewMsgCenterActivity", "show message info");
      NewMsgCenterFromNetActivity localNewMsgCenterActivity = adapter.activity;
      String str1 = message.content;
      String str2 = message.date;
      String str3 = message.type;
      // Passes content, date and type, in that order, to the activity.
      NewMsgCenterFromNetActivity.openMessageInfo(localNewMsgCenterActivity,
               str1, str2, str3);
   }
}

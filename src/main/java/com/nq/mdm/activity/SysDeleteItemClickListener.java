/*
 * Delete-button handler for one row of SysMessageListAdapter. It shows DialogUtil's confirm dialog
 * with the delete title and text, and hands the row's position and message to a
 * SysDeleteItemConfirmListener that removes the row on confirm.
 */
package com.nq.mdm.activity;

import android.view.View;

import com.PelnoZo.R;
import com.nq.mdm.net.response.info.MessageInfo;
import com.nq.mdm.policy.DialogUtil;

/**
 * Asks for confirmation before deleting a system message; the list changes only after confirming.
 */
final class SysDeleteItemClickListener implements View.OnClickListener {
   final SysMessageListAdapter adapter;

   /**
    * position is captured when the row is bound. getView builds a new listener on every bind, so
    * this is the row's index as of its last bind.
    */
   private final int position;

   private final MessageInfo message;

   SysDeleteItemClickListener(SysMessageListAdapter adapter,
            int position, MessageInfo message) {
      this.adapter = adapter;
      this.position = position;
      this.message = message;
   }

   public final void onClick(View view) {
      DialogUtil.showConfirm(adapter.activity, adapter.activity
               .getString(R.string.msg_center_title_del_msg),
               adapter.activity.getString(R.string.msg_center_content_del_msg),
               new SysDeleteItemConfirmListener(this, position, message));
   }
}

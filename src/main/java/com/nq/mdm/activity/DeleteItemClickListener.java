/*
 * Handles a tap on a message row's delete area by showing a confirmation dialog with the delete
 * title and text. The row's position and message go to a DeleteItemConfirmListener that is handed
 * to that dialog.
 */
package com.nq.mdm.activity;

import android.view.View;

import com.PelnoZo.R;
import com.nq.mdm.net.response.info.MessageInfo;
import com.nq.mdm.policy.DialogUtil;

final class DeleteItemClickListener implements View.OnClickListener {
   final MessageListAdapter adapter;

   private final int position;

   private final MessageInfo message;

   DeleteItemClickListener(MessageListAdapter adapter, int position,
            MessageInfo message) {
      this.adapter = adapter;
      this.position = position;
      this.message = message;
   }

   public final void onClick(View view) {
      DialogUtil.showConfirm(adapter.activity,
               adapter.activity.getString(R.string.msg_center_title_del_msg),
               adapter.activity.getString(R.string.msg_center_content_del_msg),
               new DeleteItemConfirmListener(this, position, message));
   }
}

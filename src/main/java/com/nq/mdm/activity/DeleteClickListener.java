/*
 * Handles a tap on the delete area of a custom-message row by showing a confirm dialog on the
 * adapter's activity. The dialog's callback is a DeleteConfirmListener that gets this listener,
 * the row position and the message captured when the row was bound.
 */
package com.nq.mdm.activity;

import android.view.View;

import com.PelnoZo.R;
import com.nq.mdm.net.response.info.MessageInfo;
import com.nq.mdm.policy.DialogUtil;

final class DeleteClickListener implements View.OnClickListener
{
    final MsgListAdapter adapter;
    private final int position;
    private final MessageInfo message;
    
    DeleteClickListener(final MsgListAdapter adapter, final int position, final MessageInfo message) {
        this.adapter = adapter;
        this.position = position;
        this.message = message;
    }
    
    public final void onClick(final View view) {
        DialogUtil.showConfirm(this.adapter.activity, this.adapter.activity.getString(R.string.msg_center_title_del_msg), this.adapter.activity.getString(R.string.msg_center_content_del_msg), new DeleteConfirmListener(this, this.position, this.message));
    }
}

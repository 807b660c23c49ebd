/*
 * Handles a tap on the delete area of a system-message row by showing a confirm dialog on the
 * adapter's activity. The dialog's callback is a SecondaryDeleteConfirmListener that gets this
 * listener, the row position and the message captured when the row was bound.
 */
package com.nq.mdm.activity;

import android.view.View;

import com.PelnoZo.R;
import com.nq.mdm.net.response.info.MessageInfo;
import com.nq.mdm.policy.DialogUtil;

final class SecondaryDeleteClickListener implements View.OnClickListener
{
    final SecondaryMsgListAdapter adapter;
    private final int position;
    private final MessageInfo message;
    
    SecondaryDeleteClickListener(final SecondaryMsgListAdapter adapter, final int position, final MessageInfo message) {
        this.adapter = adapter;
        this.position = position;
        this.message = message;
    }
    
    public final void onClick(final View view) {
        DialogUtil.showConfirm(this.adapter.activity, this.adapter.activity.getString(R.string.msg_center_title_del_msg), this.adapter.activity.getString(R.string.msg_center_content_del_msg), new SecondaryDeleteConfirmListener(this, this.position, this.message));
    }
}

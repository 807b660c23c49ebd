/*
 * Binds the system messages in the old message-center activity's sysMsgs to list rows, one row per
 * entry. Each row shows the body, the date and a source label from ManagementType. Its delete area
 * gets a fresh SecondaryDeleteClickListener carrying the row's position and message.
 */
package com.nq.mdm.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mdm.net.response.info.MessageInfo;
import com.nq.mdm.operator.ManagementType;

final class SecondaryMsgListAdapter extends BaseAdapter
{
    final MsgCenterOldActivity activity;

    SecondaryMsgListAdapter(final MsgCenterOldActivity activity) {
        this.activity = activity;
    }
    
    public final int getCount() {
        return this.activity.sysMsgs.size();
    }
    
    /**
     * getView reads rows straight from sysMsgs, so nothing here depends on getItem or getItemId.
     */
    public final Object getItem(final int position) {
        return null;
    }
    
    public final long getItemId(final int position) {
        return 0L;
    }
    
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(this.activity, R.layout.mdm_msg_item, null);
        }
        // A recycled row keeps its MsgViewHolder in the view tag, so the findViewById lookups run
        // only once per inflated row.
        MsgViewHolder msgViewHolder = (MsgViewHolder)convertView.getTag();
        if (msgViewHolder == null) {
            msgViewHolder = new MsgViewHolder();
            msgViewHolder.body = (TextView)convertView.findViewById(R.id.textView_body);
            msgViewHolder.date = (TextView)convertView.findViewById(R.id.textView_date);
            msgViewHolder.from = (TextView)convertView.findViewById(R.id.textView_from);
            msgViewHolder.deleteLayout = (ViewGroup)convertView.findViewById(R.id.layout_del);
            convertView.setTag(msgViewHolder);
        }
        MessageInfo messageInfo = (MessageInfo)this.activity.sysMsgs.get(position);
        msgViewHolder.body.setText(messageInfo.body);
        msgViewHolder.date.setText(messageInfo.date);
        // A sourceCode that is not an integer, for example "abc", leaves type at -1, and
        // ManagementType.fromCode receives that value.
        int type = -1;
        try {
			type = Integer.parseInt(messageInfo.sourceCode);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
        msgViewHolder.from.setText(ManagementType.fromCode(type));
        // A new listener is set on every bind, so a recycled row deletes the system message at the
        // position it now shows.
        msgViewHolder.deleteLayout.setOnClickListener(new SecondaryDeleteClickListener(this, position, messageInfo));
        return convertView;
    }
}

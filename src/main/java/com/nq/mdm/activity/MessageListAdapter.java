/*
 * Binds the activity's customMsgs list to message rows, reusing inflated rows and caching their
 * child views in a MessageViewHolder tag. Each bind sets the body, date and sender label and
 * attaches fresh open and delete listeners for that row's message.
 */
package com.nq.mdm.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mdm.net.response.info.MessageInfo;
import com.nq.mdm.operator.ManagementType;

final class MessageListAdapter extends BaseAdapter {

   final  NewMsgCenterFromNetActivity activity;

   MessageListAdapter(NewMsgCenterFromNetActivity activity) {
      this.activity=activity;
   }

   /**
    * The count is read live from the activity's list, so after that list changes
    * notifyDataSetChanged must be called, as the load tasks do.
    */
   public final int getCount() {
      return activity.customMsgs.size();
   }

   /**
    * Returns null and 0 here; rows are bound straight from customMsgs by position instead.
    */
   public final Object getItem(int position) {
      return null;
   }

   public final long getItemId(int position) {
      return 0;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
         convertView = View.inflate(activity, R.layout.mdm_msg_item, null);
      }
      // A reused row already carries its holder, so the findViewById lookups run once per inflated
      // row.
      MessageViewHolder holder = (MessageViewHolder) convertView.getTag();
      if (holder == null) {
         holder = new MessageViewHolder();
         holder.bodyText = (TextView) convertView.findViewById(R.id.textView_body);
         holder.dateText = (TextView) convertView.findViewById(R.id.textView_date);
         holder.fromText = (TextView) convertView.findViewById(R.id.textView_from);
         holder.deleteLayout = (ViewGroup) convertView.findViewById(R.id.layout_del);
         convertView.setTag(holder);
      }
      MessageInfo msgInfo = (MessageInfo) activity.customMsgs.get(position);
      holder.bodyText.setText(msgInfo.content);
      holder.dateText.setText(msgInfo.date);
      // If the type text is not a number, type stays -1; for example "abc" passes -1 to
      // ManagementType.fromCode.
      int type = -1;
      try {
         type = Integer.parseInt(msgInfo.type);
      } catch (NumberFormatException e) {
         e.printStackTrace();
      }
      holder.fromText.setText(ManagementType.fromCode(type));
      // New listeners are made on every bind, so a recycled row points at its current message and
      // position and not at the one it showed before.
      convertView.setOnClickListener(new MessageItemClickListener(this, msgInfo));
      holder.deleteLayout
               .setOnClickListener(new DeleteItemClickListener(this, position, msgInfo));
      return convertView;
   }
}

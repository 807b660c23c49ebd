/*
 * List adapter that turns each MessageInfo in the activity's sysMsgs into an mdm_msg_item row
 * showing the body, the date and a sender label derived from the type code. getView reuses
 * convertView and the MessageViewHolder stored in its tag, then attaches fresh listeners for
 * opening and deleting that row's message. The count comes straight from sysMsgs, so callers
 * change that list and then call notifyDataSetChanged, as the delete confirm listener does.
 */
package com.nq.mdm.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mdm.net.response.info.MessageInfo;
import com.nq.mdm.operator.ManagementType;

/**
 * Binds activity.sysMsgs to rows of mdm_msg_item. It mirrors MessageListAdapter, but uses the
 * system list's listeners.
 */
final class SysMessageListAdapter extends BaseAdapter {
   final NewMsgCenterFromNetActivity activity;

   SysMessageListAdapter(NewMsgCenterFromNetActivity activity) {
      this.activity = activity;
   }

   public final int getCount() {
      return this.activity.sysMsgs.size();
   }

   public final Object getItem(int position) {
      // getItem and getItemId carry no data; rows are read from sysMsgs by position.
      return null;
   }

   public final long getItemId(int position) {
      return 0L;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {

      if (convertView == null) {
         // A row is inflated only when the list offers no recycled view to reuse.
         convertView = View.inflate(activity, R.layout.mdm_msg_item, null);
      }

      // The view tag holds the cached child views, so a recycled row skips the lookups.
      MessageViewHolder holder = (MessageViewHolder) convertView.getTag();

      // A null tag means the view was just inflated: the holder is built once, filled with the
      // four child views and stored on the view.
      if (holder == null) {
         holder = new MessageViewHolder();
         holder.bodyText = ((TextView) convertView
                  .findViewById(R.id.textView_body));
         holder.dateText = ((TextView) convertView
                  .findViewById(R.id.textView_date));
         holder.fromText = ((TextView) convertView
                  .findViewById(R.id.textView_from));
         holder.deleteLayout = ((ViewGroup) convertView
                  .findViewById(R.id.layout_del));
         convertView.setTag(holder);
      }

      // The cast assumes sysMsgs holds only MessageInfo objects.
      MessageInfo msgInfo = (MessageInfo) activity.sysMsgs.get(position);
      holder.bodyText.setText(msgInfo.content);
      holder.dateText.setText(msgInfo.date);
      // For example, type "3" maps to fromCode(3), while "abc" or null makes parseInt throw
      // NumberFormatException, which prints a stack trace and leaves fromCode(-1).
      int type = -1;
      // A non-numeric or missing type becomes -1 before it goes to ManagementType.fromCode.
      try {
         type = Integer.parseInt(msgInfo.type);
      } catch (NumberFormatException e) {
         e.printStackTrace();
      }
      holder.fromText.setText(ManagementType.fromCode(type));
      // The listeners are rebuilt on each bind, so a recycled row points at its current message.
      convertView.setOnClickListener(new SysMessageItemClickListener(this,
               msgInfo));
      holder.deleteLayout.setOnClickListener(new SysDeleteItemClickListener(this,
               position, msgInfo));
      return convertView;
   }
}

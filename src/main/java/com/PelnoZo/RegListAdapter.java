/*
 * Feeds RegManage's shared regCodes list to its ListView, one row per code, and uses a view holder
 * so recycled rows skip the view lookups. Each row shows its code. For a 16-character code, the
 * last two characters are red and 1.5 times larger. Every bind attaches fresh delete and modify
 * listeners for that row's position. getItem and getItemId return null and 0, so row data comes
 * only from getView reading regCodes.
 */
package com.PelnoZo;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

final class RegListAdapter extends BaseAdapter {

        final RegManage manage;

        RegListAdapter(final RegManage manage) {
            this.manage = manage;
        }

        @Override
        public final int getCount() {
            // The count follows regCodes directly, so any change to the list must be followed by
            // notifyDataSetChanged, as the add and delete tasks do.
            return manage.regCodes.size();
        }

        @Override
        public final Object getItem(final int position) {
            return null;
        }

        @Override
        public final long getItemId(final int position) {
            return 0;
        }

        @Override
        public final View getView(final int position,
                final View convertView, final ViewGroup parent) {
            RegViewHolder holder = null;
            View view = convertView;
            // A row is inflated only when there is none to recycle. Its holder is stored in the
            // tag so reuse skips findViewById.
            if (view == null) {
                view = View.inflate(manage.getApplicationContext(),
                        R.layout.reg_item, null);
                holder = new RegViewHolder();
                holder.regText = (TextView) view
                        .findViewById(R.id.textView_reg);
                holder.deleteButton = (Button) view.findViewById(R.id.button_del);
                holder.modifyButton = (Button) view
                        .findViewById(R.id.button_modify);
                view.setTag(holder);
            } else {
                holder = (RegViewHolder) view.getTag();
            }
            String reg = (String) manage.regCodes.get(position);
            CharSequence textShow = reg;
            int len = reg.length();
            // 16位的码后两位标红放大
            if(len == 16){
                SpannableStringBuilder styledText=new SpannableStringBuilder(textShow);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                // For example, with a length of 16, both spans cover indexes 14 to 16, the last
                // two characters. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside
                // the span.
                styledText.setSpan(redSpan, len-2, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                RelativeSizeSpan sizeSpan=new RelativeSizeSpan(1.5f);
                styledText.setSpan(sizeSpan, len-2, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textShow = styledText;
            }
            holder.regText.setText(textShow);
            // Row 0 holds the main code and gets no buttons. Other rows show delete, and the
            // modify button stays hidden on every row.
            if (position == 0) {
                holder.deleteButton.setVisibility(View.GONE);
                holder.modifyButton.setVisibility(View.GONE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.modifyButton.setVisibility(View.GONE);
            }
            // Listeners are replaced on every bind so a recycled row acts on its current position,
            // not the one it was created for.
            holder.deleteButton
                    .setOnClickListener(new DeleteClickListener(this, position));
            holder.modifyButton
                    .setOnClickListener(new ModifyClickListener(this, position));
            return view;
        }
    }

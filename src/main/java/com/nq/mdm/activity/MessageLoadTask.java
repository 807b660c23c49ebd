/*
 * Loads one page of custom messages in the background and merges it into the activity's
 * customMsgs. It takes two Integer params: a MinId value, where -1 marks a refresh that clears the
 * list first, and a message type. doInBackground sends command 4010 for 20 rows and stores the
 * smallest returned id in customLoadedPage. onPreExecute and onPostExecute then switch the footer
 * between loading, load-more, finished and retry states.
 */
package com.nq.mdm.activity;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.PelnoZo.R;
import com.nq.mam.status.ResultCode;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.net.response.info.MessageInfo;
import com.nq.mdm.net.response.info.PagedList;
import com.nq.mdm.operator.NetworkUtils;

import java.util.List;

final class MessageLoadTask extends AsyncTask {

   final NewMsgCenterFromNetActivity activity;
   private boolean refresh = false;

   MessageLoadTask(NewMsgCenterFromNetActivity activity) {
      this.activity = activity;
   }

   protected final Object doInBackground(Object... params) {
      Integer[] args = (Integer[]) params;
      // refresh is set on the background thread and read in onPostExecute, which AsyncTask runs
      // after doInBackground returns.
      refresh = args[0].intValue() == -1;
      AccountProcessor processor = new AccountProcessor(activity);
      RequestData requestData = NetworkUtils.buildRequest(activity, 4010);
      ContentValues values = requestData.values;
      values.put("MessageStatus", "10");
      values.put("RowNum", Integer.valueOf(20));
      values.put("MinId", args[0]);
      int messageType = args[1];
      values.put("MessageType", Integer.valueOf(messageType));
      DeviceProfile curDeviceInfo = processor.sendCommand(4010, requestData,
               null);
      // A null profile, or a result code that maps to a message, returns null, which onPostExecute
      // shows as a retry prompt.
      if (curDeviceInfo == null || ResultCode.getMessageByCode(curDeviceInfo.operInfo.result) != null) {
         return null;
      }
      PagedList page = curDeviceInfo.pagedList;
      // The page's pageIndex field is overwritten with the requested message type.
      page.pageIndex = messageType;
      // MAX_VALUE acts as a sentinel. Ids "57", "42" and "60" leave 42, while an empty page leaves
      // customLoadedPage unchanged. parseInt throws on a non-numeric id.
      int prevMinId = Integer.MAX_VALUE;
      for (MessageInfo item : (List<MessageInfo>) page.items) {
         int curId = Integer.parseInt(item.id);
         if (curId < prevMinId) {
            prevMinId = curId;
         }
      }
      if (prevMinId != Integer.MAX_VALUE) {
         activity.customLoadedPage = prevMinId;
      }
      return page;
   }

   protected final void onPostExecute(Object result) {
      PagedList page = (PagedList) result;
      // The footer is made clickable again first; the branches below may disable it once more.
      activity.customFooterLayout.setClickable(true);
      activity.customLoadingLayout.setVisibility(View.GONE);
      activity.customRefreshLayout.setVisibility(View.VISIBLE);
      if (page != null) {
         if (refresh) {
            activity.customMsgs.clear();
         }
         // The list view wraps the adapter to add its header and footer, so the notify call goes
         // to the wrapped adapter.
         activity.customMsgs.addAll(page.items);
         ((BaseAdapter) ((HeaderViewListAdapter) activity.customListView
                  .getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
         // The footer shows finished and becomes unclickable only when pageCount equals this
         // page's item count; for example, 7 and 7 ends the list, but 7 and 20 does not.
         if (page.pageCount == page.items.size()) {
            activity.customFooterText.setText(activity.getString(R.string.msg_center_load_finish));
            activity.customFooterLayout.setClickable(false);
         } else {
            activity.customFooterText.setText(activity.getString(R.string.msg_center_load_more));
            activity.customFooterLayout.setClickable(true);
         }
      } else {
         // On failure both the footer and the empty-list text ask for a retry, and the footer
         // stays clickable.
         activity.customFooterText.setText(activity
                  .getString(R.string.msg_center_load_error_click_retry));
         activity.customEmptyText.setText(activity
                  .getString(R.string.msg_center_load_error_click_retry));
         activity.customFooterLayout.setClickable(true);
      }
      // The pull-to-refresh state is ended on every outcome, success or failure.
      activity.customListView.onRefreshComplete();
   }

   /**
    * The footer is disabled while the load runs, so a tap cannot start a second load at the same
    * time.
    */
   protected final void onPreExecute() {
      activity.customFooterText.setText(activity.getString(R.string.msg_center_loading));
      activity.customLoadingLayout.setVisibility(View.VISIBLE);
      activity.customRefreshLayout.setVisibility(View.GONE);
      activity.customFooterLayout.setClickable(false);
   }
}

/*
 * Loads one page of system messages in the background and merges it into the activity's sysMsgs.
 * It takes two Integer params, a MinId where -1 marks a refresh and a message type, and sends
 * command 4010 for 20 rows. The smallest returned id is saved in sysLoadedPage, and the pre and
 * post hooks drive the sys footer, loading and refresh views.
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

final class MessageRefreshTask extends AsyncTask {

   final NewMsgCenterFromNetActivity activity;
   private boolean refresh = false;

   MessageRefreshTask(NewMsgCenterFromNetActivity activity) {
      this.activity = activity;
   }

   protected final Object doInBackground(Object... params) {
      Integer[] args = (Integer[]) params;
      // The refresh flag is decided here, on the background thread, and used in onPostExecute to
      // clear sysMsgs before the new rows are added.
      refresh = args[0].intValue() == -1;
      AccountProcessor processor = new AccountProcessor(activity);
      RequestData requestData = NetworkUtils.buildRequest(activity, 4010);
      ContentValues values = requestData.values;
      values.put("MessageStatus", "10");
      values.put("RowNum", Integer.valueOf(20));
      values.put("MinId", args[0]);
      values.put("MessageType", Integer.valueOf(args[1].intValue()));
      DeviceProfile curDeviceInfo = processor.sendCommand(4010, requestData,
               null);
      // Returning null on a missing profile or an error result makes onPostExecute show the retry
      // text.
      if (curDeviceInfo == null || ResultCode.getMessageByCode(curDeviceInfo.operInfo.result) != null) {
         return null;
      }
      PagedList page = curDeviceInfo.pagedList;
      // The lowest parsed id wins; ids 12, 9 and 15 store 9. If no items arrive, sysLoadedPage
      // keeps its old value.
      int prevMinId = Integer.MAX_VALUE;
      for (MessageInfo item : (List<MessageInfo>) page.items) {
         int curId = Integer.parseInt(item.id);
         if (curId < prevMinId) {
            prevMinId = curId;
         }
      }
      if (prevMinId != Integer.MAX_VALUE) {
         activity.sysLoadedPage = prevMinId;
      }
      return page;
   }

   protected final void onPostExecute(Object result) {
      PagedList page = (PagedList) result;
      // Clickability is restored before the result is checked; only a finished page turns it off
      // again.
      activity.sysFooterLayout.setClickable(true);
      activity.sysLoadingLayout.setVisibility(View.GONE);
      activity.sysRefreshLayout.setVisibility(View.VISIBLE);
      if (page != null) {
         if (refresh) {
            activity.sysMsgs.clear();
         }
         // Rows are appended after any refresh clear, then the header-wrapped list's inner adapter
         // is notified.
         activity.sysMsgs.addAll(page.items);
         ((BaseAdapter) ((HeaderViewListAdapter) activity.sysListView.getAdapter())
                  .getWrappedAdapter()).notifyDataSetChanged();
         // Equal pageCount and item count mark the end of the list, for example 5 of 5, and lock
         // the footer.
         if (page.pageCount == page.items.size()) {
            activity.sysFooterText.setText(activity.getString(R.string.msg_center_load_finish));
            activity.sysFooterLayout.setClickable(false);
         } else {
            activity.sysFooterText.setText(activity.getString(R.string.msg_center_load_more));
            activity.sysFooterLayout.setClickable(true);
         }
      } else {
         // A failed load sets the retry text on both the footer and the empty view.
         activity.sysFooterText.setText(activity
                  .getString(R.string.msg_center_load_error_click_retry));
         activity.sysEmptyText.setText(activity
                  .getString(R.string.msg_center_load_error_click_retry));
         activity.sysFooterLayout.setClickable(true);
      }
      // onRefreshComplete runs on every path so the pull indicator always stops.
      activity.sysListView.onRefreshComplete();
   }

   /**
    * The footer is locked during the load, so repeated taps do not queue more requests.
    */
   protected final void onPreExecute() {
      activity.sysFooterText.setText(activity.getString(R.string.msg_center_loading));
      activity.sysLoadingLayout.setVisibility(View.VISIBLE);
      activity.sysRefreshLayout.setVisibility(View.GONE);
      activity.sysFooterLayout.setClickable(false);
   }
}

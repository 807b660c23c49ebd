/*
 * Loads one page of messages for the old message center on a background thread and merges it into
 * the activity's lists. Callers pass two Integers: a MinId, where -1 means a fresh load, and a
 * message type, where 1 fills customMsgs and 2 fills sysMsgs. doInBackground sends command 4010
 * for 20 rows with status "10" and stores the smallest returned id in the activity's loadedPage.
 * onPreExecute makes the footer unclickable, and onPostExecute appends the items, notifies the
 * matching list, and sets the footer and empty views.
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

final class MsgLoadTask extends AsyncTask
{
    final MsgCenterOldActivity activity;
    /**
     * True when the first argument is -1; the target list is then cleared before the new items are
     * added.
     */
    private boolean clearExisting;
    // requested message type, still known when the response is missing
    private int messageType;
    
    MsgLoadTask(final MsgCenterOldActivity activity) {
        this.clearExisting = false;
        this.activity = activity;
    }
    
    protected final Object doInBackground(final Object... array) {
        Integer msgId = (Integer)array[0];
        // -1 also goes to the server unchanged as MinId, so a fresh load sends -1.
        this.clearExisting = (msgId == -1);
        AccountProcessor accountProcessor = new AccountProcessor(this.activity);
        RequestData request = NetworkUtils.buildRequest(activity, 4010);
        ContentValues values = request.values;
		values.put("MessageStatus", "10");  
        values.put("RowNum", Integer.valueOf(20));
        values.put("MinId", (Integer)array[0]);
        int type = (Integer)array[1];
        this.messageType = type;
        
        //设置内容源 消息和系统
        values.put("MessageType", type);
        
        DeviceProfile profile = accountProcessor.sendCommand(4010, request, null);
        PagedList result = null;
        // A null profile, or a result code for which ResultCode.getMessageByCode returns a
        // message, leaves result null; onPostExecute treats that as a load error.
        if (profile != null) {
            String code = ResultCode.getMessageByCode(profile.operInfo.result);
            if (code == null) {
                result = profile.pagedList;
                // minId stays at Integer.MAX_VALUE only when no items came back. For example, ids
                // "57", "42" and "60" set loadedPage to 42, while an empty page leaves loadedPage
                // unchanged.
                int minId = Integer.MAX_VALUE;
                // pageIndex is overwritten with the requested type so onPostExecute can pick the
                // list to fill; a type 2 request fills sysMsgs.
                result.pageIndex = type;
                for (MessageInfo messageInfo: (List<MessageInfo>)result.items) {
                    int curId = Integer.parseInt(messageInfo.id);
                    if (curId < minId) {
                        minId = curId;
                    }
                }
                if (minId != Integer.MAX_VALUE) {
                    this.activity.loadedPage = minId;
                }
            }
        }
        return result;
    }
    
    protected final void onPostExecute(final Object resultObject) {
        PagedList result = (PagedList)resultObject;
        // The footer is made clickable first; the branches below may disable it again once
        // everything has loaded.
        this.activity.footerLayout.setClickable(true);
        // The loaded type 1 selects the custom-message empty views; any other type selects the
        // system ones, whichever page is shown now.
        if (this.messageType == 1) {
            this.activity.emptyLoadingLayout.setVisibility(View.GONE);
            this.activity.emptyRefreshLayout.setVisibility(View.VISIBLE);
        }
        else {
            this.activity.sysEmptyLoadingLayout.setVisibility(View.GONE);
            this.activity.sysEmptyRefreshLayout.setVisibility(View.VISIBLE);
        }
        if (result != null) {
            // Only pageIndex 1 or 2 fills a list; any other value still updates the footer below.
            if (result.pageIndex == 1) {
                if (this.clearExisting) {
                    this.activity.customMsgs.clear();
                }
                this.activity.customMsgs.addAll(result.items);
                ((BaseAdapter)((HeaderViewListAdapter)this.activity.msgListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
            }
            else if (result.pageIndex == 2) {
                if (this.clearExisting) {
                    this.activity.sysMsgs.clear();
                }
                this.activity.sysMsgs.addAll(result.items);
                ((BaseAdapter)((HeaderViewListAdapter)this.activity.sysListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
            }
            // The footer is marked finished and made unclickable when pageCount equals the number
            // of items in this response. For example, pageCount 5 with 5 items ends loading, while
            // pageCount 5 with 3 items keeps the load-more text.
            if (result.pageCount == result.items.size()) {
                this.activity.footerText.setText(this.activity.getString(R.string.msg_center_load_finish));
                this.activity.footerLayout.setClickable(false);
            }
            else {
                this.activity.footerText.setText(this.activity.getString(R.string.msg_center_load_more));
                this.activity.footerLayout.setClickable(true);
            }
        }
        else {
            // On failure the footer is left clickable, and both the footer and the requested
            // type's empty text show the retry string.
            this.activity.footerText.setText(this.activity.getString(R.string.msg_center_load_error_click_retry));
            if (this.messageType == 1) {
                this.activity.emptyText.setText(this.activity.getString(R.string.msg_center_load_error_click_retry));
            }
            else {
                this.activity.sysEmptyText.setText(this.activity.getString(R.string.msg_center_load_error_click_retry));
            }
            this.activity.footerLayout.setClickable(true);
        }
        // Only types 1 and 2 end the refresh state of their list view; any other type calls
        // neither.
        if (this.messageType == 1) {
            this.activity.msgListView.onRefreshComplete();
        }
        else if (this.messageType == 2){
            this.activity.sysListView.onRefreshComplete();
        }
    }
    
    protected final void onPreExecute() {
        this.activity.footerText.setText(this.activity.getString(R.string.msg_center_loading));
        // The loading empty view is chosen by the activity's currentPage: page 0 shows the custom
        // spinner, and any other page shows the system spinner.
        if (this.activity.currentPage == 0) {
            this.activity.emptyLoadingLayout.setVisibility(View.VISIBLE);
            this.activity.emptyRefreshLayout.setVisibility(View.GONE);
        }
        else {
            this.activity.sysEmptyLoadingLayout.setVisibility(View.VISIBLE);
            this.activity.sysEmptyRefreshLayout.setVisibility(View.GONE);
        }
        this.activity.footerLayout.setClickable(false);
    }
}

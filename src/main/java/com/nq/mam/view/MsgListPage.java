/*
 * Builds and drives one message-type page: the constructor wires the footer, the empty views and
 * the pull-down listener, then starts the first load. Each load runs a LoadTask that sends cmd
 * 4010 off the main thread and, back on it, replaces or extends msgs, records the smallest id as
 * the next MinId and sets the footer's text and clickability. As the adapter, getView binds each
 * row and its delete area to this click handler with the message as tag. DeleteCallback removes a
 * row locally at once and reports the deletion to the server afterwards.
 */
package com.nq.mam.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mam.status.ResultCode;
import com.nq.mdm.activity.MessageInfoActivity;
import com.nq.mdm.activity.MsgCenterActivity;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.net.response.info.MessageInfo;
import com.nq.mdm.net.response.info.PagedList;
import com.nq.mdm.operator.ManagementType;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.NetworkUtils;
import com.nq.mdm.policy.ConfirmCallback;
import com.nq.mdm.policy.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of MsgCenterActivity: the messages of one type (1 custom, 2 system) in an inflated
 * mdm_msg_list, 20 at a time through cmd 4010, with pull-down reload, a "load more" footer and a
 * click-to-retry empty view. A row opens MessageInfoActivity; its delete area removes the message
 * after a confirm and reports status 10 (cmd 4011). It is also the list's adapter.
 */
public final class MsgListPage extends BaseAdapter implements View.OnClickListener,
		OnRefreshListener {

	private static final String TAG = "MsgListPage";

	final Activity activity;

	final int type;

	final PullDownRefreshListView listView;

	final ViewGroup footerLayout;

	final TextView footerText;

	final ViewGroup refreshLayout;

	final ViewGroup loadingLayout;

	final TextView emptyText;

	/**
	 * Read by the adapter methods and changed only on the main thread, in onPostExecute and
	 * onConfirm.
	 */
	final List msgs = new ArrayList();

	/**
	 * Smallest message id shown so far, the MinId of the next "load more"; -1 before any load.
	 */
	int loadedPage = -1;

	public MsgListPage(MsgCenterActivity activity, View page, int type) {
		this.activity = activity;
		this.type = type;

		// Inflated without a parent, as it goes into the list as a footer rather than into a
		// layout.
		View footer = LayoutInflater.from(activity).inflate(R.layout.mdm_msg_list_footer, null);
		footerText = (TextView) footer.findViewById(R.id.textView_footer);
		footerLayout = (ViewGroup) footer.findViewById(R.id.layout_footer);
		footerLayout.setOnClickListener(this);

		listView = (PullDownRefreshListView) page.findViewById(R.id.listView_msg_list);
		listView.setEmptyView(page.findViewById(R.id.layout_empty));
		refreshLayout = (ViewGroup) page.findViewById(R.id.layout_empty_refresh);
		loadingLayout = (ViewGroup) page.findViewById(R.id.layout_empty_loading);
		emptyText = (TextView) page.findViewById(R.id.textView_empty);
		// The empty text starts as a tap hint; a failed load later replaces it with the retry
		// text.
		emptyText.setText(activity.getString(R.string.msg_center_no_data_click_refresh));
		refreshLayout.setOnClickListener(this);

		listView.addFooterView(footer);
		listView.bindAdapter(this);
		listView.setScrollbarFadingEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnRefreshListener(this);

		// The first load runs as soon as the page is built, with no call needed from the activity.
		load(-1);
	}

	/**
	 * minId -1 reloads from the newest message; otherwise the page after minId is added.
	 */
	private void load(int minId) {
		// An AsyncTask instance runs only once, so each load builds a new task.
		new LoadTask(this).execute(new Integer[] { Integer.valueOf(minId) });
	}

	public final void onRefresh() {
		load(-1);
	}

	public final void onClick(View v) {
		// Dispatch by the clicked view: footer and refresh view are fields, the delete area is
		// found by id, and any other view is a row whose tag getView set to its MessageInfo.
		if (v == footerLayout) {
			// Example: messages 57 down to 38 shown, loadedPage 38, so the footer asks for the
			// page after 38.
			load(loadedPage);
		} else if (v == refreshLayout) {
			load(-1);
		} else if (v.getId() == R.id.layout_del) {
			MessageInfo message = (MessageInfo) v.getTag();
			DialogUtil.showConfirm(activity,
					activity.getString(R.string.msg_center_title_del_msg),
					activity.getString(R.string.msg_center_content_del_msg),
					new DeleteCallback(this, message));
		} else {
			MessageInfo message = (MessageInfo) v.getTag();
			Intent intent = new Intent(activity, MessageInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("messageBody", message.content);
			bundle.putString("messageDate", message.date);
			// The raw type code is passed as messageFrom, not the label shown in the row.
			bundle.putString("messageFrom", message.type);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

	public final int getCount() {
		return msgs.size();
	}

	public final Object getItem(int position) {
		return msgs.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old views; every text, tag and listener is set again below, so
		// nothing from its previous message remains.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.mdm_msg_item, null);
		}
		MessageInfo message = (MessageInfo) msgs.get(position);
		((TextView) convertView.findViewById(R.id.textView_body)).setText(message.content);
		((TextView) convertView.findViewById(R.id.textView_date)).setText(message.date);
		// A type that is not a number falls back to -1 before ManagementType.fromCode maps it.
		int from = -1;
		try {
			from = Integer.parseInt(message.type);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		((TextView) convertView.findViewById(R.id.textView_from)).setText(ManagementType.fromCode(from));
		convertView.setTag(message);
		convertView.setOnClickListener(this);
		View deleteLayout = convertView.findViewById(R.id.layout_del);
		deleteLayout.setTag(message);
		deleteLayout.setOnClickListener(this);
		return convertView;
	}

	/**
	 * Loads one page of the page's type; params[0] is MinId (-1 = reload).
	 */
	static final class LoadTask extends AsyncTask {

		final MsgListPage page;

		/**
		 * Written in doInBackground and read in onPostExecute, which runs after it.
		 */
		private boolean refresh;

		LoadTask(MsgListPage page) {
			this.page = page;
		}

		protected final void onPreExecute() {
			// Runs on the main thread before the request: the footer shows loading and the empty
			// layout shows the spinner in place of the retry view.
			page.footerText.setText(page.activity.getString(R.string.msg_center_loading));
			page.loadingLayout.setVisibility(View.VISIBLE);
			page.refreshLayout.setVisibility(View.GONE);
			// no second load while this one runs
			page.footerLayout.setClickable(false);
		}

		protected final Object doInBackground(Object... params) {
			Integer minId = (Integer) params[0];
			// MinId -1 is the reload case; any other value asks for the page after that id.
			refresh = minId.intValue() == -1;
			AccountProcessor processor = new AccountProcessor(page.activity);
			RequestData requestData = NetworkUtils.buildRequest(page.activity, 4010);
			ContentValues values = requestData.values;
			values.put("MessageStatus", "10");
			values.put("RowNum", Integer.valueOf(20));
			values.put("MinId", minId);
			values.put("MessageType", Integer.valueOf(page.type));
			DeviceProfile profile = processor.sendCommand(4010, requestData, null);
			// No reply and a result code that ResultCode maps to a message both give null, which
			// onPostExecute treats as failure.
			if (profile == null || ResultCode.getMessageByCode(profile.operInfo.result) != null) {
				return null;
			}
			return profile.pagedList;
		}

		protected final void onPostExecute(Object result) {
			PagedList list = (PagedList) result;
			page.loadingLayout.setVisibility(View.GONE);
			// The refresh view becomes visible after every load, success or not; while the list
			// has rows the empty layout is hidden anyway.
			page.refreshLayout.setVisibility(View.VISIBLE);
			if (list != null) {
				// A reload replaces the rows; a load more appends its page.
				if (refresh) {
					page.msgs.clear();
				}
				page.msgs.addAll(list.items);
				// Example: ids 57, 41 and 38 give minId 38, the MinId of the next load more. With
				// no items minId stays MAX_VALUE and loadedPage keeps its old value.
				int minId = Integer.MAX_VALUE;
				for (int i = 0; i < list.items.size(); i++) {
					int id = Integer.parseInt(((MessageInfo) list.items.get(i)).id);
					if (id < minId) {
						minId = id;
					}
				}
				if (minId != Integer.MAX_VALUE) {
					page.loadedPage = minId;
				}
				page.notifyDataSetChanged();
				// as many items as pages left: nothing more to load
				if (list.pageCount == list.items.size()) {
					page.footerText.setText(page.activity.getString(R.string.msg_center_load_finish));
					page.footerLayout.setClickable(false);
				} else {
					page.footerText.setText(page.activity.getString(R.string.msg_center_load_more));
					page.footerLayout.setClickable(true);
				}
			} else {
				// Failure keeps the rows already shown; the footer stays clickable so a tap
				// retries from loadedPage.
				page.footerText.setText(page.activity.getString(R.string.msg_center_load_error_click_retry));
				page.emptyText.setText(page.activity.getString(R.string.msg_center_load_error_click_retry));
				page.footerLayout.setClickable(true);
			}
			// Called after every outcome so the pull-down header closes even on failure.
			page.listView.onRefreshComplete();
		}
	}

	/**
	 * On confirm: drops the message from the list, then reports status 10 (deleted) with cmd 4011
	 * on its own thread; a failure is only logged.
	 */
	static final class DeleteCallback implements ConfirmCallback, Runnable {

		final MsgListPage page;

		private final MessageInfo message;

		DeleteCallback(MsgListPage page, MessageInfo message) {
			this.page = page;
			this.message = message;
		}

		public final void onConfirm() {
			// The row disappears before the server answers; a failed report does not put it back.
			page.msgs.remove(message);
			page.notifyDataSetChanged();
			new Thread(this).start();
		}

		/**
		 * Runs on its own thread and reads only the message and page.activity, never msgs.
		 */
		public final void run() {
			AccountProcessor processor = new AccountProcessor(page.activity);
			RequestData requestData = NetworkUtils.buildRequest(page.activity, 4011);
			requestData.values.put("Uuid", message.uuid);
			requestData.values.put("MessageStatus", "10");
			DeviceProfile profile = processor.sendCommand(4011, requestData, null);
			if (profile == null || ResultCode.getMessageByCode(profile.operInfo.result) != null) {
				MdmLogger.error(TAG, "delete of message " + message.uuid + " not synchronised");
			}
		}
	}
}

/*
 * Drives one list: each load runs the Callback on a new thread, posts the result back to the main
 * thread through handler, merges it into the shared data list and has the adapter redraw. A
 * generation counter tags every load so only the newest result is applied, and a request still
 * running is cancelled through the processor it stored. setAppListAdapter, setEmptyViewIds and
 * prepare go before init; init binds the views and may start the first load. destroy cancels the
 * request, unregisters the receiver and makes later results and loads do nothing.
 */
package com.nq.mam.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.PelnoZo.R;
import com.nq.mam.status.ResultCode;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.net.response.info.Group;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.util.List;

/**
 * One app list of the store screens. The callback loads the items on a worker thread; the
 * controller then fills the shared data list on the main thread and has its AppListAdapter redraw.
 * While the list is empty, the empty layout shows loading, the empty text, or (after a failure)
 * the refresh view, which reloads on a tap.
 */
public final class ListController implements View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * The source of a list. load runs on the controller's worker thread and returns the items
	 * from the 0-based startIdx in members, with the total count in id, or null on failure.
	 */
	public interface Callback {
		Group load(ListController controller, int startIdx);
	}

	/** RowNum of one page of a server list. */
	public static final int PAGE_SIZE = 20;

	final Activity activity;
	private final View root;
	private final int listId;
	private final int emptyId;
	public ListView listView;
	/**
	 * Shared with the adapter and read by other controllers; in this class it changes only on the
	 * main thread, in onLoaded and in loadData.
	 */
	final List data;
	/** AppListTypeHolder, SearchQuery or null; read by the callback. */
	public final Object query;
	private final Callback callback;
	/** Results of a query: init does not load, and each loadData drops the old rows first. */
	private final boolean search;
	/** More pages load when the list is scrolled to its end. */
	private final boolean pageable;
	/** A server list: init loads the first page (unless search). */
	private final boolean remote;
	private int loadingId = R.id.layout_empty_loading;
	private int refreshId = R.id.layout_empty_refresh;
	private int textId = R.id.textView_empty;
	private View loadingView;
	private View refreshView;
	private TextView emptyTextView;
	private String emptyText;
	private AppListAdapter adapter;
	private BroadcastReceiver statusReceiver;
	/**
	 * Created on the thread that builds the controller, so posted results run on that thread's
	 * looper.
	 */
	private final Handler handler = new Handler();
	/**
	 * Written on the worker thread in request and read on the main thread by load and destroy,
	 * hence volatile; it holds only the most recent request.
	 */
	private volatile AccountProcessor processor;
	/**
	 * totalCount of the last successful page; onScroll pages only while data.size() is below it.
	 */
	private int total;
	/**
	 * Raised by every load; a result carrying another number is stale and ignored.
	 */
	private int generation;
	/**
	 * True from load until the matching onLoaded; it blocks paging and decides whether the loading
	 * view shows.
	 */
	private boolean loading;
	private boolean destroyed;

	public ListController(Activity activity, View root, int listId, int emptyId, List data,
			Object query, Callback callback, boolean search, boolean pageable, boolean remote) {
		this.activity = activity;
		this.root = root;
		this.listId = listId;
		this.emptyId = emptyId;
		this.data = data;
		this.query = query;
		this.callback = callback;
		this.search = search;
		this.pageable = pageable;
		this.remote = remote;
	}

	public final void setAppListAdapter(AppListAdapter adapter) {
		this.adapter = adapter;
	}

	final AppListAdapter getAppListAdapter() {
		return this.adapter;
	}

	public final void setEmptyText(String text) {
		this.emptyText = text;
	}

	/**
	 * Ids of the loading view, the refresh view and the empty text inside the empty layout. Call it
	 * before init; the defaults are layout_empty_loading, layout_empty_refresh and textView_empty.
	 */
	public final void setEmptyViewIds(int loadingId, int refreshId, int textId) {
		this.loadingId = loadingId;
		this.refreshId = refreshId;
		this.textId = textId;
	}

	/**
	 * For the local lists: reload whenever an install or uninstall finishes, since that moves apps
	 * between them. Call it before init.
	 */
	public final void prepare() {
		this.statusReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				loadData();
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nq.mam.broadcast.appinstallstatus");
		filter.addAction("com.nq.mam.broadcast.appuninstallstatus");
		this.activity.registerReceiver(this.statusReceiver, filter);
	}

	public final void init() {
		this.listView = (ListView) this.root.findViewById(this.listId);
		ViewGroup emptyLayout = (ViewGroup) this.root.findViewById(this.emptyId);
		this.loadingView = emptyLayout.findViewById(this.loadingId);
		this.refreshView = emptyLayout.findViewById(this.refreshId);
		this.emptyTextView = (TextView) emptyLayout.findViewById(this.textId);
		this.refreshView.setOnClickListener(this);
		// The ListView shows emptyLayout by itself whenever the adapter has no rows;
		// showEmptyState only chooses which of its children is visible.
		this.listView.setEmptyView(emptyLayout);
		this.listView.setOnScrollListener(this);
		// Lists whose caller sets no adapter get a plain one.
		if (this.adapter == null) {
			this.adapter = new AppListAdapter(this.activity, this.root, 0);
			this.adapter.setListController(this);
			this.adapter.init();
		}
		// loading is still false here, so this shows the empty text rather than the loading view.
		showEmptyState(false);
		// Local and search lists start empty and wait for a broadcast from prepare, a refresh tap
		// or a call to loadData.
		if (this.remote && !this.search) {
			loadData();
		}
	}

	/**
	 * Loads the list again from its first item. A load still running is dropped.
	 */
	public final void loadData() {
		if (this.destroyed) {
			return;
		}
		// Search results drop the old rows before the request, so a new query never shows the
		// previous answer; other lists keep theirs until onLoaded clears them at startIdx 0.
		if (this.search) {
			this.data.clear();
			this.adapter.refresh();
		}
		load(0);
	}

	public final void destroy() {
		// Set first so that onLoaded, loadData and onScroll ignore anything that arrives
		// afterwards.
		this.destroyed = true;
		// Read once into a local, since the worker may replace processor between the check and the
		// call.
		AccountProcessor p = this.processor;
		if (p != null) {
			p.cancel();
		}
		if (this.statusReceiver != null) {
			this.activity.unregisterReceiver(this.statusReceiver);
			this.statusReceiver = null;
		}
		if (this.adapter != null) {
			this.adapter.destroy();
		}
	}

	/**
	 * Sends one store request (1001, 1003) for a callback, on its worker thread, and returns the
	 * reply's app group (empty when the reply has none), or null on a network or server error.
	 */
	public final Group request(int command, RequestData requestData) {
		// Both keys go into the callback's own RequestData, so a reused RequestData gets them
		// overwritten on every call.
		requestData.values.put("flow_num_key", "0");
		requestData.values.put("user_id", SharedPreferenceUtil.getInstance().getString("user_id"));
		AccountProcessor p = new AccountProcessor(this.activity.getApplicationContext());
		// Stored before sending so load or destroy on the main thread can cancel this request
		// while it runs.
		this.processor = p;
		DeviceProfile profile = p.sendCommand(command, requestData, null);
		if (profile == null) {
			MdmLogger.error("ListController", "网络返回值为null：" + command);
			return null;
		}
		// Any result code that ResultCode maps to a message counts as failure; only a code with no
		// message passes.
		String errMsg = ResultCode.getMessageByCode(profile.operInfo.result);
		if (errMsg != null) {
			MdmLogger.error("ListController", "网络返回值错误：" + command + "," + profile.operInfo.errorCode);
			return null;
		}
		// An empty Group tells onLoaded the call worked, so the list is cleared at startIdx 0
		// rather than showing the refresh view.
		return profile.group != null ? profile.group : new Group();
	}

	private void load(final int startIdx) {
		// Example: two quick reloads get generations 1 and 2; when load 1 returns, 1 != 2 and its
		// result is dropped.
		final int current = ++this.generation;
		AccountProcessor p = this.processor;
		// Only a request that is still running is cancelled; the processor of a finished one is
		// left alone.
		if (p != null && this.loading) {
			p.cancel();
		}
		// Set before showEmptyState so the loading view appears at once.
		this.loading = true;
		showEmptyState(false);
		// The callback may call request, which waits on the network, so it runs on its own thread
		// and never on the main thread.
		new Thread() {
			@Override
			public void run() {
				final Group group = callback.load(ListController.this, startIdx);
				// current and startIdx are captured so the main thread can tell which load this
				// result belongs to.
				handler.post(new Runnable() {
					@Override
					public void run() {
						onLoaded(current, startIdx, group);
					}
				});
			}
		}.start();
	}

	/**
	 * On the main thread. A result of a superseded load, or one that arrives after destroy, is
	 * dropped.
	 */
	private void onLoaded(int current, int startIdx, Group group) {
		if (this.destroyed || current != this.generation) {
			return;
		}
		this.loading = false;
		// On failure the rows already shown stay; the toast only shows when rows hide the empty
		// layout and its error text.
		if (group == null) {
			showEmptyState(true);
			if (!this.data.isEmpty()) {
				Toast.makeText(this.activity, R.string.app_load_error1, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// startIdx 0 replaces the list, and a later page appends, e.g. startIdx 20 after a first
		// page of 20 rows.
		if (startIdx == 0) {
			this.data.clear();
		}
		this.data.addAll(group.members);
		this.total = group.totalCount;
		showEmptyState(false);
		this.adapter.refresh();
	}

	/**
	 * Shows loading while a load runs, the refresh view and error text after a failure, and the
	 * empty text otherwise.
	 */
	private void showEmptyState(boolean failed) {
		// The text hides only while loading; with failed set, the refresh view and the error text
		// show together.
		this.loadingView.setVisibility(this.loading ? View.VISIBLE : View.GONE);
		this.refreshView.setVisibility(failed ? View.VISIBLE : View.GONE);
		this.emptyTextView.setVisibility(this.loading ? View.GONE : View.VISIBLE);
		this.emptyTextView.setText(failed ? this.activity.getString(R.string.app_load_error1) : this.emptyText);
	}

	/** The refresh view. */
	@Override
	public final void onClick(View v) {
		loadData();
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Example: total 45, 20 rows, last row visible: load(20) fetches the second page; at 45
		// rows data.size() is no longer below total and paging stops. loading keeps repeated
		// scroll events from starting the same page twice.
		if (this.pageable && !this.loading && !this.destroyed && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& this.data.size() < this.total) {
			load(this.data.size());
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}

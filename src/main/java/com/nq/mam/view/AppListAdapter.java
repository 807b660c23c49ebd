/*
 * Draws and drives one store list. init attaches the adapter to the controller's ListView,
 * registers a broadcast receiver and binds FileDownloadService; destroy undoes all three. Every
 * redraw derives each row's state again from the running tasks, the installed version and the
 * download directory, and the button acts on the state it was drawn with. Download start messages
 * register a per-app progress handler, and percentages go into the static PROGRESS map that all
 * adapters read. Icons load asynchronously and are indexed by their request order.
 */
package com.nq.mam.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mam.activity.AppDetailActivity;
import com.nq.mam.app.MAMApp;
import com.nq.mam.install.AppUtil;
import com.nq.mam.install.ImageCallback;
import com.nq.mam.install.ImageLoader;
import com.nq.mam.service.DownloadBinder;
import com.nq.mam.service.FileDownloadService;
import com.nq.mdm.net.response.info.AppInfo;
import com.nq.mdm.operator.AppConfig;
import com.nq.mdm.operator.MdmLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Rows of a store list: icon, name, version and size, and one button whose action follows the
 * app's state (download, update, install, open, or cancel while downloading). A tap on a row opens
 * the detail screen. The adapter follows FileDownloadService through its bound listeners (start,
 * done, failure, cancel, progress) and redraws on the install / uninstall / download broadcasts.
 */
public final class AppListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
		ImageCallback {
	/**
	 * State codes used for the button text and its action; a row's state is derived again on each
	 * draw.
	 */
	static final int STATE_NEW = 0;
	static final int STATE_INSTALLED = 1;
	static final int STATE_UPDATE = 2;
	static final int STATE_DOWNLOADING = 3;
	static final int STATE_DOWNLOADED = 5;

	/** Last progress percent of each downloading app id, shared by every list. */
	static final Map<String, Integer> PROGRESS = new ConcurrentHashMap<String, Integer>();

	final Activity activity;
	private final View page;
	/** 1 inner, 2 third-party, 0 a list without a store type. */
	private final int mode;
	/**
	 * Must be set before init, which reads its listView and data.
	 */
	private ListController controller;
	/** A copy of the controller's data, replaced only in refresh, so the list never sees a change unannounced. */
	private List items = new ArrayList();
	private final ImageLoader imageLoader = new ImageLoader();
	/** Icon URLs in request order (the image callback's tag is the index) and the loaded icons. */
	private final List<String> iconUrls = new ArrayList<String>();
	private final Map<String, Drawable> icons = new HashMap<String, Drawable>();
	FileDownloadService service;
	private boolean bound;
	private boolean receiverRegistered;

	/**
	 * Receives progress from the service for ids registered in downloadHandler.
	 */
	final Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String id = data.getString("id");
			long total = data.getLong("total");
			// The total > 0 test avoids a division by zero before the length is known.
			if (id != null && total > 0) {
				// The multiplication runs in long before the cast. For example, curLen 2500000 and
				// total 10000000 give 25.
				PROGRESS.put(id, Integer.valueOf((int) (data.getLong("curLen") * 100 / total)));
				notifyDataSetChanged();
			}
		}
	};

	/** what 0 start, 1 done, 2 failure, 4 cancel; obj is the app id. */
	final Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String id = (String) msg.obj;
			if (msg.what == 0) {
				// Progress is registered only for apps in this list, and not while the service is
				// unbound; the id in the extras lets progressHandler know which row a message is
				// for.
				if (indexOf(id) >= 0 && service != null) {
					Bundle extras = new Bundle();
					extras.putString("id", id);
					service.updateProgressListener(id, progressHandler, extras);
				}
			} else {
				// Done, failure and cancel clear the percent so a later download starts from 0.
				PROGRESS.remove(id);
			}
			// A redraw on every message lets getState switch the button as the task appears in or
			// leaves the running tasks.
			notifyDataSetChanged();
		}
	};

	/**
	 * The download listener is added as soon as the service connects; on disconnect only the
	 * reference is dropped.
	 */
	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = ((DownloadBinder) binder).getService();
			service.addDownloadListener(downloadHandler);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	/**
	 * Install, uninstall and download broadcasts all need only a redraw, because each row's state
	 * is derived again.
	 */
	private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			notifyDataSetChanged();
		}
	};

	public AppListAdapter(Activity activity, View page, int mode) {
		this.activity = activity;
		this.page = page;
		this.mode = mode;
	}

	public final void setListController(ListController controller) {
		this.controller = controller;
	}

	/**
	 * Call after the controller's init, which finds the ListView.
	 */
	public final void init() {
		// Fails if the controller's init has not yet found the ListView.
		this.controller.listView.setAdapter(this);
		this.controller.listView.setOnItemClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nq.mam.broadcast.appinstallstatus");
		filter.addAction("com.nq.mam.broadcast.appuninstallstatus");
		filter.addAction("com.nq.mdm.broadcast.download");
		// The receiver stays registered until destroy, which must be called before the activity
		// ends.
		this.activity.registerReceiver(this.statusReceiver, filter);
		this.receiverRegistered = true;
		// bindService's result is kept so destroy unbinds only a binding that was made.
		this.bound = this.activity.bindService(new Intent(this.activity, FileDownloadService.class),
				this.connection, Context.BIND_AUTO_CREATE);
		MdmLogger.debug("AppListAdapter", "init mode:" + this.mode + ", bound:" + this.bound);
		refresh();
	}

	/** Takes the controller's current data and redraws. */
	final void refresh() {
		this.items = new ArrayList(this.controller.data);
		notifyDataSetChanged();
	}

	final void destroy() {
		// The flags make destroy a no-op when repeated or when init never ran.
		if (this.receiverRegistered) {
			this.activity.unregisterReceiver(this.statusReceiver);
			this.receiverRegistered = false;
		}
		// The listener is removed before unbinding so the service keeps no reference to this
		// adapter's handler.
		if (this.service != null) {
			this.service.removeDownloadListener(this.downloadHandler);
			this.service = null;
		}
		if (this.bound) {
			this.activity.unbindService(this.connection);
			this.bound = false;
		}
	}

	/**
	 * A linear scan over the copied items, comparing the id as a string; returns -1 when the id is
	 * absent.
	 */
	private int indexOf(String id) {
		for (int i = 0; i < this.items.size(); i++) {
			if (String.valueOf(((AppInfo) this.items.get(i)).appId).equals(id)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The app id serves as the stable row id.
		return ((AppInfo) this.items.get(position)).appId;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused, and every view in it is reset below.
		if (row == null) {
			row = LayoutInflater.from(this.activity).inflate(R.layout.mam_app_list_item, parent, false);
		}
		final AppInfo info = (AppInfo) this.items.get(position);
		ImageView iconView = (ImageView) row.findViewById(R.id.imageView_app_icon);
		iconView.setImageDrawable(loadIcon(info));
		((TextView) row.findViewById(R.id.textView_app_name)).setText(getName(info));
		((TextView) row.findViewById(R.id.textView_app_info)).setText(
				this.activity.getString(R.string.app_version, info.version) + "  "
						+ this.activity.getString(R.string.app_size, Formatter.formatFileSize(this.activity, info.size)));
		// The state is captured for the click listener, so the button acts on the state it
		// displays until the next redraw.
		final int state = getState(this.activity, info);
		ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.progressBar_app_download);
		if (state == STATE_DOWNLOADING) {
			Integer percent = PROGRESS.get(String.valueOf(info.appId));
			// A downloading row with no recorded percent yet shows 0.
			progressBar.setProgress(percent != null ? percent.intValue() : 0);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
		Button button = (Button) row.findViewById(R.id.button_app_action);
		button.setText(getActionText(state));
		// A new listener replaces the one left from the row's previous item.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performAction(activity, info, state);
			}
		});
		return row;
	}

	/**
	 * The server icon through the image loader (each URL is fetched once; a loaded icon redraws the
	 * list), else the installed package's icon, else the app icon.
	 */
	private Drawable loadIcon(AppInfo info) {
		if (!TextUtils.isEmpty(info.iconUrl)) {
			Drawable d = this.icons.get(info.iconUrl);
			// iconUrls both prevents repeat requests and gives each URL its tag; the list only
			// grows, so a tag stays valid. For example, the first URL gets tag 0 and the second
			// tag 1.
			if (d == null && !this.iconUrls.contains(info.iconUrl)) {
				this.iconUrls.add(info.iconUrl);
				d = this.imageLoader.loadDrawableAsync(info.iconUrl, this, this.iconUrls.size() - 1);
				// A non-null return is used right away; otherwise the icon arrives later through
				// onDrawableLoaded.
				if (d != null) {
					this.icons.put(info.iconUrl, d);
				}
			}
			// While an icon is pending, the package icon or the default icon is shown in its
			// place.
			if (d != null) {
				return d;
			}
		}
		if (!TextUtils.isEmpty(info.packageName)) {
			try {
				return this.activity.getPackageManager().getApplicationIcon(info.packageName);
			} catch (Exception e) {
				// not installed
			}
		}
		return this.activity.getResources().getDrawable(R.drawable.icon_app);
	}

	@Override // com.nq.mam.install.ImageCallback
	public final void onDrawableLoaded(Drawable imageDrawable, int tag) {
		// The tag is the URL's index in iconUrls, set when the request was made.
		this.icons.put(this.iconUrls.get(tag), imageDrawable);
		notifyDataSetChanged();
	}

	@Override // android.widget.AdapterView.OnItemClickListener
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppInfo info = (AppInfo) this.items.get(position);
		Intent intent = new Intent(this.activity, AppDetailActivity.class);
		// The detail screen receives the id as a string, not as a number.
		intent.putExtra("id", String.valueOf(info.appId));
		this.activity.startActivity(intent);
	}

	static String getName(AppInfo info) {
		if (!TextUtils.isEmpty(info.title)) {
			return info.title;
		}
		// Falls back from title to appName to packageName, and packageName may be null too. For
		// example, an empty title with appName "Mail" gives "Mail".
		return info.appName != null ? info.appName : info.packageName;
	}

	/**
	 * Downloading (a task runs for the id), installed at the server's version (or with no server
	 * version), downloaded (the APK waits in the download directory), older version installed, or
	 * not installed.
	 */
	static int getState(Context context, AppInfo info) {
		String id = String.valueOf(info.appId);
		// A running task is checked first, so an app being updated shows cancel rather than open.
		if (((MAMApp) context.getApplicationContext()).getDownloadingTasks().containsKey(id)) {
			return STATE_DOWNLOADING;
		}
		String installed = TextUtils.isEmpty(info.packageName) ? null : AppUtil.getVersionName(context, info.packageName);
		// Installed with an empty server version also counts as up to date.
		if (installed != null && (TextUtils.isEmpty(info.version) || info.version.equals(installed))) {
			return STATE_INSTALLED;
		}
		// The file is checked after the installed case, so an APK left behind after installing
		// does not turn the button into install. For example, id 42 looks for downloadDir +
		// "42.apk".
		if (new File(AppConfig.downloadDir + id + ".apk").exists()) {
			return STATE_DOWNLOADED;
		}
		// The app is not installed if the version name is null; otherwise an older or different
		// version is installed.
		return installed == null ? STATE_NEW : STATE_UPDATE;
	}

	static int getActionText(int state) {
		switch (state) {
			case STATE_INSTALLED:
				return R.string.app_btn_open;
			case STATE_UPDATE:
				return R.string.app_btn_update;
			case STATE_DOWNLOADING:
				return R.string.app_btn_cancel;
			case STATE_DOWNLOADED:
				return R.string.app_btn_install;
			default:
				return R.string.app_btn_download;
		}
	}

	/**
	 * The button action for a state: cancel the download (service action 2), open the app,
	 * install the downloaded APK, or download (with the Wi-Fi check of AppUtil.downloadFile).
	 */
	static void performAction(Activity activity, AppInfo info, int state) {
		String id = String.valueOf(info.appId);
		switch (state) {
			case STATE_DOWNLOADING:
				Intent intent = new Intent(activity, FileDownloadService.class);
				intent.putExtra("id", id);
				// The cancel goes to the service as a start command, not through the bound
				// connection, so it works even while unbound.
				intent.putExtra("action", 2);
				activity.startService(intent);
				break;
			case STATE_INSTALLED:
				AppUtil.launchApp(activity, info.packageName);
				break;
			case STATE_DOWNLOADED:
				// The APK path is built the same way getState checks it, so a row shown as
				// downloaded finds its file.
				AppUtil.installDownloadedApk(activity, id, AppConfig.downloadDir + id + ".apk",
						info.version, info.packageName);
				break;
			default:
				// The update flag is true only in the update state, and the Wi-Fi setting is
				// passed as its string form.
				AppUtil.downloadFile(activity, id, getName(info), info.packageName, state == STATE_UPDATE,
						String.valueOf(info.wifiDownload));
				break;
		}
	}
}

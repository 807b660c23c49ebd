/*
 * Fills the app detail view from one AppInfo and keeps its action button in step with installs.
 * init looks up the views, wires the button and registers a receiver for the install, uninstall
 * and download broadcasts, so it must run before showDetail. showDetail sets the texts, starts the
 * icon and screenshot loads and computes the button state. Each broadcast recomputes that state,
 * and a click hands the same state to AppListAdapter.performAction. destroy unregisters the
 * receiver and pairs with init.
 */
package com.nq.mam.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mam.activity.AppDetailActivity;
import com.nq.mam.install.ImageCallback;
import com.nq.mam.install.ImageLoader;
import com.nq.mdm.net.response.info.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail view of AppDetailActivity (the second child of its frame): title, icon, version,
 * size, description, screenshots and the action button of AppListAdapter. The button follows the
 * install / uninstall / download broadcasts.
 */
public final class DetailController implements View.OnClickListener, ImageCallback {
	private AppDetailActivity activity;
	private ImageView iconView;
	private TextView titleView;
	private TextView versionView;
	private TextView sizeView;
	private TextView descriptionView;
	private LinearLayout screenshotLayout;
	private Button actionButton;
	private AppInfo info;
	/**
	 * State last computed by AppListAdapter.getState; onClick passes this same value, so the
	 * action taken matches the label on the button.
	 */
	private int state;
	/**
	 * The tag passed to loadDrawableAsync is the view's index in imageViews, which
	 * onDrawableLoaded reads back to find the view.
	 */
	private final ImageLoader imageLoader = new ImageLoader();
	/** Image views by callback tag: 0 is the icon, 1.. the screenshots. */
	private final List<ImageView> imageViews = new ArrayList<ImageView>();
	private BroadcastReceiver statusReceiver;

	public final void init(AppDetailActivity activity) {
		this.activity = activity;
		this.iconView = (ImageView) activity.findViewById(R.id.imageView_detail_icon);
		this.titleView = (TextView) activity.findViewById(R.id.textView_detail_title);
		this.versionView = (TextView) activity.findViewById(R.id.textView_detail_version);
		this.sizeView = (TextView) activity.findViewById(R.id.textView_detail_size);
		this.descriptionView = (TextView) activity.findViewById(R.id.textView_detail_description);
		this.screenshotLayout = (LinearLayout) activity.findViewById(R.id.layout_detail_screenshots);
		this.actionButton = (Button) activity.findViewById(R.id.button_detail_action);
		this.actionButton.setOnClickListener(this);
		// Any of the three broadcasts only recomputes the button label; the texts and images of
		// the detail stay as they are.
		this.statusReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshButton();
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nq.mam.broadcast.appinstallstatus");
		filter.addAction("com.nq.mam.broadcast.appuninstallstatus");
		filter.addAction("com.nq.mdm.broadcast.download");
		// Registered against the activity; destroy is the only place that unregisters it.
		activity.registerReceiver(this.statusReceiver, filter);
	}

	public final void showDetail(AppInfo info) {
		this.info = info;
		this.titleView.setText(AppListAdapter.getName(info));
		this.versionView.setText(this.activity.getString(R.string.app_version, info.version));
		this.sizeView.setText(this.activity.getString(R.string.app_size,
				Formatter.formatFileSize(this.activity, info.size)));
		this.descriptionView.setText(info.description);
		// Views and indices restart at 0 for each shown app, so the icon always takes tag 0 and
		// the screenshots 1 and up.
		this.imageViews.clear();
		this.screenshotLayout.removeAllViews();
		// The default icon stays until a load delivers a drawable, and stays for good when the url
		// is empty.
		this.iconView.setImageResource(R.drawable.icon_app);
		loadImage(this.iconView, info.iconUrl);
		// Each entry is cast to String, so screenShots is expected to hold only strings.
		for (Object url : info.screenShots) {
			ImageView shot = new ImageView(this.activity);
			shot.setAdjustViewBounds(true);
			this.screenshotLayout.addView(shot);
			loadImage(shot, (String) url);
		}
		refreshButton();
	}

	private void loadImage(ImageView view, String url) {
		// The view is added before the url check so every view keeps its index in line with the
		// tag order; an icon without url still takes 0, so the first screenshot stays at 1.
		this.imageViews.add(view);
		if (url == null || url.length() == 0) {
			return;
		}
		// A non-null result is set at once; with null the view waits for onDrawableLoaded.
		Drawable d = this.imageLoader.loadDrawableAsync(url, this, this.imageViews.size() - 1);
		if (d != null) {
			view.setImageDrawable(d);
		}
	}

	@Override // com.nq.mam.install.ImageCallback
	public final void onDrawableLoaded(Drawable imageDrawable, int tag) {
		// Tags beyond the current list are dropped, e.g. tag 3 arriving after imageViews was
		// cleared down to two views.
		if (tag < this.imageViews.size()) {
			this.imageViews.get(tag).setImageDrawable(imageDrawable);
		}
	}

	final void refreshButton() {
		// Broadcasts can arrive before any showDetail; with no info there is nothing to compute.
		if (this.info == null) {
			return;
		}
		this.state = AppListAdapter.getState(this.activity, this.info);
		this.actionButton.setText(AppListAdapter.getActionText(this.state));
	}

	@Override // android.view.View.OnClickListener
	public final void onClick(View v) {
		if (this.info != null) {
			AppListAdapter.performAction(this.activity, this.info, this.state);
		}
	}

	public final void destroy() {
		// The null check and the reset make a second destroy do nothing.
		if (this.statusReceiver != null) {
			this.activity.unregisterReceiver(this.statusReceiver);
			this.statusReceiver = null;
		}
	}
}

/*
 * Builds a four-tab screen inside a TabHost. Each tab runs an embedded activity through the
 * ActivityGroup's local activity manager: device home, message center, app management and a VPN
 * list, at indices 0 to 3. Notification flags from the launching intent are forwarded to the app
 * tab and make it the opening tab. A later intent can switch to that tab again or close the
 * screen. A receiver created with the instance is registered for two broadcast actions at the end
 * of onCreate and released in onDestroy. Analytics page timing brackets each resumed period.
 */
package com.nq.mdm.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.PelnoZo.R;
import com.PelnoZo.RegCenter;
import com.nq.mam.activity.MAMMainActivity;
import com.nq.mam.install.NotifyUtil;
import com.nq.mdm.activity.push.AppSettings;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.NetworkUtils;

public class MainTabActivity extends ActivityGroup
{
	/**
	 * Built in the constructor so it already exists when onCreate registers it and onDestroy
	 * unregisters it. The same instance must be passed to both calls.
	 */
	private BroadcastReceiver exitReceiver;
	public static int defaultTab = 0;
	TabHost tabHost;

	public MainTabActivity()
	{
		exitReceiver = new ExitableReceiver(this);
	}

	// Asks the launcher to install a shortcut to RegCenter.
	static void createShortcut(MainTabActivity activity)
	{
		Intent launchIntent = new Intent();
		launchIntent.setClass(activity, RegCenter.class);
		launchIntent.setAction("android.intent.action.MAIN");
		launchIntent.addCategory("android.intent.category.LAUNCHER");
		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(activity, R.drawable.icon_app);
		shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", activity.getString(R.string.app_name));
		shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
		// A false duplicate extra asks the launcher not to add another icon with the same name.
		shortcutIntent.putExtra("duplicate", false);
		shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", iconResource);
		activity.sendBroadcast(shortcutIntent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.mdm_main_tab);

		// Read once here. A missing extra gives false for either flag and null for appType, and
		// these values are forwarded unchanged to the app tab.
		boolean fromUpdateNotify = getIntent().getBooleanExtra(
				"fromUpdateNotify", false);
		boolean fromNewAppNotify = getIntent().getBooleanExtra(
				"fromNewAppNotify", false);
		String appType = getIntent().getStringExtra(
				"appType");

		this.tabHost = ((TabHost)findViewById(R.id.tab_host));
		// Passing the local activity manager to setup is needed before addTab can accept tabs
		// whose content is an Intent.
		this.tabHost.setup(getLocalActivityManager());

		// Reaches the TabWidget as the second child of the host's first LinearLayout, so it
		// depends on the child order in mdm_main_tab. The widget is only the inflate parent,
		// giving the indicator matching layout params; attachToRoot is false because addTab
		// attaches the view itself.
		TabWidget homeTabWidget = (TabWidget) ((LinearLayout) this.tabHost.getChildAt(0)).getChildAt(1);
		RelativeLayout homeTabView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.mdm_main_tab_item, homeTabWidget, false);
		((TextView)homeTabView.findViewById(R.id.tab_title))
				.setText(getResources().getString(R.string.main_tab_device));
		((ImageView)homeTabView.findViewById(R.id.tab_icon))
				.setImageResource(R.drawable.mdm_main_tab_home);
		this.tabHost.addTab(this.tabHost
				.newTabSpec(getResources().getString(R.string.main_tab_device))
				.setIndicator(homeTabView)
				.setContent(new Intent(this, HomeActivity.class)));

		TabWidget msgTabWidget = (TabWidget) ((LinearLayout) this.tabHost.getChildAt(0)).getChildAt(1);
		RelativeLayout msgTabView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.mdm_main_tab_item, msgTabWidget, false);
		((TextView) msgTabView.findViewById(R.id.tab_title)).setText(getString(R.string.main_tab_msg));
		((ImageView) msgTabView.findViewById(R.id.tab_icon)).setImageResource(R.drawable.mdm_main_tab_msg);

		Intent msgTabIntent =  new Intent(this, MsgCenterOldActivity.class);

		// Second tab added, so the message center sits at index 1.
		this.tabHost.addTab(this.tabHost.newTabSpec(getResources().getString(R.string.main_tab_msg))
			.setIndicator(msgTabView).setContent(msgTabIntent));

		TabWidget appTabWidget = (TabWidget) ((LinearLayout) this.tabHost.getChildAt(0)).getChildAt(1);
		RelativeLayout appTabView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.mdm_main_tab_item, appTabWidget, false);
		((TextView) appTabView.findViewById(R.id.tab_title))
				.setText(getResources().getString(
						R.string.main_tab_app));
		((ImageView) appTabView.findViewById(R.id.tab_icon))
				.setImageResource(R.drawable.mdm_main_tab_app);

		Intent appTabIntent = new Intent(this, MAMMainActivity.class);
		// The launching flags and app type are copied so MAMMainActivity sees the same
		// notification context that opened this screen.
		appTabIntent.putExtra("fromUpdateNotify", fromUpdateNotify);
		appTabIntent.putExtra("fromNewAppNotify", fromNewAppNotify);
		appTabIntent.putExtra("appType", appType);

		this.tabHost.addTab(this.tabHost
				.newTabSpec(getResources().getString(R.string.main_tab_app))
				.setIndicator(appTabView)
				.setContent(appTabIntent));

		TabWidget settingTabWidget = (TabWidget) ((LinearLayout) this.tabHost.getChildAt(0)).getChildAt(1);
		RelativeLayout settingTabView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.mdm_main_tab_item, settingTabWidget, false);
		((TextView) settingTabView.findViewById(R.id.tab_title))
				.setText(getResources().getString(
						R.string.main_tab_setting));
		((ImageView) settingTabView.findViewById(R.id.tab_icon))
				.setImageResource(R.drawable.mdm_main_tab_setting);
		this.tabHost.addTab(this.tabHost
				.newTabSpec(getResources().getString(R.string.main_tab_setting))
				.setIndicator(settingTabView)
				.setContent(new Intent(this, VpnListActivity.class)));

		// Attached only after all four addTab calls, so the listener is not set while those calls
		// make their selections.
		this.tabHost.setOnTabChangedListener(new TabChangeListener(this));

		// Index 2 is the app tab, the third one added. Either flag opens it instead of tab 0; for
		// example, fromNewAppNotify true with fromUpdateNotify false still selects 2.
		if ((fromUpdateNotify) || (fromNewAppNotify)) {
			this.tabHost.setCurrentTab(2);
		}

		AppSettings appSettings = AppSettings.getInstance(getApplicationContext());
		// consumeFirstInstallShortcut is evaluated first, so it is called on every create whatever
		// the network state. The delayed task is posted only when it returns true and no network
		// is available.
		if ((appSettings.consumeFirstInstallShortcut()) && (!NetworkUtils.isNetworkAvailable(this))) {
			// A Handler created on the main thread runs the runnable on that thread about 2000 ms
			// later.
			new Handler().postDelayed(new DelayedCheckRunnable(this), 2000L);
		}

		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction("com.nq.mdm.broadcast.exit");
		actionFilter.addAction("com.nq.mdm.broadcast.disablemam");

		// Registered last, after the tabs exist, for both the exit and the disable-MAM actions.
		registerReceiver(this.exitReceiver, actionFilter);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(this.exitReceiver);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A true result from NotifyUtil switches to the app tab at index 2, as the launching flags
		// do in onCreate.
		boolean fromNotify = NotifyUtil.handleNotifyIntent(this, intent);

		if (fromNotify) {
			this.tabHost.setCurrentTab(2);
		}
		// Checked after the tab switch, so an intent carrying both a notification and toBeFinished
		// still ends the activity.
		if (intent.getBooleanExtra("toBeFinished", false))
			finish();
	}

	protected void onPause()
	{
		super.onPause();
		// endPage here pairs with startPage in onResume, so each visible period is timed once.
		AnalyticsHelper.endPage(this);
	}

	protected void onResume()
	{
		super.onResume();
		AnalyticsHelper.startPage(this);
	}
}

/*
 * Home screen that greets the user and shows a region label, with its last two characters
 * highlighted, and the tenant name, all read from a shared preference session. It also offers six
 * menu entries in a grid handled by an item-click listener. The session is initialized in onCreate
 * before refreshUserInfo reads it, and onNewIntent reads it again whenever a new intent arrives.
 * On every start, a missing account file triggers a login thread, and a first-install check may
 * post a delayed startup task.
 */
package com.nq.mdm.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.PelnoZo.R;
import com.PelnoZo.RegCenter;
import com.nq.mdm.service.MDMService;
import com.nq.mdm.activity.push.AppSettings;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.NetworkUtils;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class NewMainActivity extends ExitableActivity
{
	/**
	 * Obtained and initialized in onCreate. refreshUserInfo reads it, so it must not run before
	 * that point.
	 */
	private SharedPreferenceUtil session;
	private AlertDialog dialog = null;
	GridView gridView;
	/**
	 * Created during construction, before gridView exists; onCreate attaches it to the grid.
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new MainMenuItemClickListener(
			this);
	LinearLayout progressLayout;
	int requestCode = 3101;
	private Handler handler = new MainHandler(this);
	private TextView welcomeText;
	private TextView regionText;
	private TextView sectionText;

	final void refreshUserInfo()
	{
		String displayName = this.session.getString("userDisplayName");
		String regionCode = this.session.getString("userRegionCode");

		// txt_welcome is a format string whose single argument is the display name.
		this.welcomeText.setText(String.format(getString(R.string.txt_welcome),
				new Object[] { displayName }));

		String regionLabel = String.format(
				getString(R.string.txt_region_code),
				new Object[] { regionCode });

		// Both spans cover positions length-2 to length, the label's last two characters, so the
		// formatted label must be at least two characters long or setSpan throws. For example, a
		// 12-character label gets characters 10 and 11 drawn red and enlarged.
		int length = regionLabel.length();
		SpannableStringBuilder regionSpan = new SpannableStringBuilder(
				regionLabel);
		ForegroundColorSpan regionCodecolor = new ForegroundColorSpan(Color.RED);

		// Highlight the last two characters (the region code) in red and larger
		regionSpan.setSpan(regionCodecolor, length - 2, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// SPAN_EXCLUSIVE_EXCLUSIVE: text inserted at either edge is not styled.
		// 1.5F draws the code at 150% of the normal text size.
		regionSpan.setSpan(new RelativeSizeSpan(1.5F), length - 2,
				length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.regionText.setText(regionSpan);

		// The tenant name is shown as plain text with no formatting.
		String tenantName = this.session.getString("TenantName");

		this.sectionText.setText(tenantName);
	}

	static void startMdmService(NewMainActivity activity)
	{
		// Uses an explicit intent. Calling it while MDMService is already running delivers another
		// start command rather than creating a second instance.
		activity.startService(new Intent(activity, MDMService.class));
	}

	// Asks the launcher to install a shortcut to RegCenter.
	static void createShortcut(NewMainActivity activity)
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

	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// Reads the session again so user details that changed while the activity was in the
		// background appear without recreating it.
		refreshUserInfo();

		// Checked after the refresh, so a new intent carrying toBeFinished still closes this
		// screen.
		if (intent.getBooleanExtra("toBeFinished", false))
			finish();
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mdm_main);

		// init receives this activity, which sets up the session before refreshUserInfo reads it
		// at the end of onCreate.
		this.session = SharedPreferenceUtil.getInstance();
		this.session.init(this);

		this.welcomeText = ((TextView) findViewById(R.id.welcomeText));
		this.regionText = ((TextView) findViewById(R.id.regionText));
		this.sectionText = ((TextView) findViewById(R.id.sectionText));

		this.gridView = ((GridView) findViewById(R.id.gridView_main));
		this.gridView.setOnItemClickListener(this.itemClickListener);
		this.progressLayout = ((LinearLayout) findViewById(R.id.progressbar_layout));

		// Each map holds an image resource id under itemImage and a label under itemText, and
		// these keys match the from array given to SimpleAdapter. Entry order (message, app,
		// system, setting, update, about) gives the grid positions 0 to 5 that the click listener
		// receives.
		ArrayList<HashMap<String, Object>> menuItems = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> msgItem = new HashMap<String, Object>();
		msgItem.put("itemImage", Integer.valueOf(R.drawable.homepage_msg));
		msgItem.put("itemText", getString(R.string.main_item_msg));
		menuItems.add(msgItem);

		HashMap<String, Object> appItem = new HashMap<String, Object>();
		appItem.put("itemImage", Integer.valueOf(R.drawable.homepage_app));
		appItem.put("itemText", getString(R.string.main_item_app));
		menuItems.add(appItem);

		HashMap<String, Object> systemItem = new HashMap<String, Object>();
		systemItem.put("itemImage", Integer.valueOf(R.drawable.homepage_system));
		systemItem.put("itemText", getString(R.string.main_item_system));
		menuItems.add(systemItem);

		HashMap<String, Object> settingItem = new HashMap<String, Object>();
		settingItem.put("itemImage", Integer.valueOf(R.drawable.homepage_setting));
		settingItem.put("itemText", getString(R.string.main_item_setting));
		menuItems.add(settingItem);

		HashMap<String, Object> updateItem = new HashMap<String, Object>();
		updateItem.put("itemImage", Integer.valueOf(R.drawable.homepage_update));
		updateItem.put("itemText", getString(R.string.main_item_update));
		menuItems.add(updateItem);

		HashMap<String, Object> aboutItem = new HashMap<String, Object>();
		aboutItem.put("itemImage", Integer.valueOf(R.drawable.homepage_about));
		aboutItem.put("itemText", getString(R.string.main_item_about));
		menuItems.add(aboutItem);

		// Binds itemImage to R.id.itemImage and itemText to R.id.itemText in mdm_main_item. An
		// Integer value bound to an ImageView is treated as a drawable resource id.
		SimpleAdapter menuItemAdapter = new SimpleAdapter(this, menuItems,
				R.layout.mdm_main_item, new String[] { "itemImage", "itemText" },
				new int[] { R.id.itemImage, R.id.itemText });
		this.gridView.setAdapter(menuItemAdapter);

		refreshUserInfo();

		AppSettings appSettings = AppSettings.getInstance(getApplicationContext());
		// consumeFirstInstallShortcut runs on every create, before the network test. The delayed
		// task is posted only when it returns true and the device is offline.
		if ((appSettings.consumeFirstInstallShortcut()) && (!NetworkUtils.isNetworkAvailable(this))) {
			// Runs on the main thread about 2000 ms later through a Handler created here.
			new Handler().postDelayed(new StartupRunnable(this), 2000L);
		}
	}

	protected void onPause() {
		super.onPause();
		AnalyticsHelper.endPage(this);
	}

	protected void onResume() {
		super.onResume();
		AnalyticsHelper.startPage(this);
	}

	/**
	 * Runs on every start, not just the first. It checks the private copy of the account file
	 * (files/mdm_auto_account.xml) that FileUtil.saveAccounts keeps.
	 */
	protected void onStart()
	{
		super.onStart();

		File accountFile = getFileStreamPath("mdm_auto_account.xml");
		// Starts a login thread when the file is absent or the path is a directory. Each start
		// while the file stays missing launches another thread.
		if ((!accountFile.exists()) || (accountFile.isDirectory())) {
			LoginThread loginThread = new LoginThread(this);
			loginThread.start();
		}
	}
}

/*
 * Lists the VPN profiles whose ids are in the content provider, binds them through a
 * SimpleAdapter, and keeps their selection and state current. loadItems rebuilds vpnItems from the
 * VPN_LIST ids via VpnManager and keeps the earlier selection, and onItemSelected makes one item
 * the only checked one. A VpnStateReceiver is registered in onCreate and unregistered in
 * onDestroy. onConnectivityChanged decodes a connectivity intent and posts a VpnConnectRunnable,
 * and onVpnStateChanged either reloads everything or updates matching rows. Each change ends by
 * posting a VpnListRefreshRunnable through the shared handler.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.MdmProviderUris;
import com.nq.mdm.vpn.VpnManager;
import com.nq.mdm.vpn.profile.VpnProfile;
import com.nq.mdm.vpn.profile.VpnState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings tab of MainTabActivity: the pushed VPN profiles (rows of the vpnlist table), each with a
 * select radio, a connect switch and its state, and a menu (policy list, more settings). A long
 * press on a profile edits it. The old VPN connect API is gone: VpnManager opens the system VPN
 * settings for the switch.
 */
public class VpnListActivity extends Activity implements AdapterView.OnItemLongClickListener {

	private static final String TAG = "VpnListActivity";

	/**
	 * Each row maps all three keys to the same VpnItemCheckListener, so the view binder set in
	 * onCreate receives that one object for the radio, the switch and the state text.
	 */
	private static final String KEY_NAME = "name";

	private static final String KEY_SWITCH = "switch";

	private static final String KEY_STATE = "state";

	Context context;

	VpnManager vpnManager;

	SimpleAdapter adapter;

	/**
	 * The SimpleAdapter holds this same list object, so it is cleared and refilled in place and
	 * never replaced.
	 */
	List vpnItems = new ArrayList();

	/**
	 * The single checked item, or null. loadItems and onItemSelected keep it pointing at an entry
	 * of vpnItems, and connect and disconnect dereference it.
	 */
	VpnItemCheckListener selectedItem;

	/**
	 * Created with the activity on the main thread, so every runnable posted through it runs on
	 * the UI thread after the current callback returns.
	 */
	private final Handler handler = new Handler();

	private BroadcastReceiver stateReceiver;

	/**
	 * Logs the rows as they are shown, name and state.
	 */
	static void updateList(List items) {
		// Reads each item through KEY_NAME only, since all three keys hold the same object; each
		// log line combines the item's string form, its profile state and the selected mark.
		for (int i = 0; i < items.size(); i++) {
			VpnItemCheckListener item = (VpnItemCheckListener) ((Map) items.get(i)).get(KEY_NAME);
			MdmLogger.debug(TAG, item + ":" + item.vpnInfo.getState()
					+ (item.checked ? " (selected)" : ""));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mdm_vpn_list);
		context = this;
		// The activity itself serves as context, while VpnManager is given the application
		// context.
		vpnManager = VpnManager.getInstance(getApplicationContext());

		TextView title = (TextView) findViewById(R.id.custom_title_txt);
		title.setText(R.string.main_tab_setting);

		// The from and to arrays line up by index: name goes to radioActive, switch to toggle_vpn
		// and state to textView_vpn_state. The binder decides how the item object is shown in each
		// of these views.
		adapter = new SimpleAdapter(this, vpnItems, R.layout.mdm_vpn_item,
				new String[] { KEY_NAME, KEY_SWITCH, KEY_STATE },
				new int[] { R.id.radioActive, R.id.toggle_vpn, R.id.textView_vpn_state });
		adapter.setViewBinder(new VpnViewBinder(this));
		ListView vpnList = (ListView) findViewById(R.id.listView_vpn);
		vpnList.setAdapter(adapter);
		vpnList.setOnItemLongClickListener(this);

		// Menu entries are placed by index, 0 for the policy list and 1 for more settings; the
		// item click listener receives these positions.
		List menu = new ArrayList();
		menu.add(getString(R.string.setting_info_policy));
		menu.add(getString(R.string.setting_more));
		ListView menuList = (ListView) findViewById(R.id.listView_menu);
		menuList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, menu));
		menuList.setOnItemClickListener(new VpnListItemClickListener(this));

		stateReceiver = new VpnStateReceiver(this);
		// Registered in onCreate and unregistered in onDestroy, so the receiver stays active
		// across pauses for as long as this activity instance lives.
		registerReceiver(stateReceiver, new IntentFilter(VpnManager.ACTION_VPN_CONNECTIVITY));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(stateReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.startPage(this);
		// The refresh runnable is posted, so it runs after onResume returns; loadItems then
		// rebuilds the rows at once and posts its own list refresh.
		handler.post(new VpnRefreshRunnable(this));
		loadItems();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.endPage(this);
	}

	/**
	 * Reads the profiles again; the selected profile stays selected.
	 */
	private void loadItems() {
		// The selected id is read before selectedItem is cleared, and matching by id then restores
		// the selection on the new item objects. For example, if profile "7" was selected and is
		// still listed, its new item is checked and becomes selectedItem; if it is gone, nothing
		// stays selected.
		String selectedId = selectedItem == null ? null : selectedItem.vpnInfo.getId();
		selectedItem = null;
		vpnItems.clear();
		// Only the _id column is read; the full profile comes from VpnManager.getProfile, and ids
		// it returns null for are skipped.
		Cursor cursor = getContentResolver().query(MdmProviderUris.VPN_LIST,
				new String[] { "_id" }, null, null, null);
		// A null cursor leaves the list empty, but the refresh is still posted at the end.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					VpnProfile profile = vpnManager.getProfile(cursor.getString(0));
					if (profile == null) {
						continue;
					}
					VpnItemCheckListener item = new VpnItemCheckListener(this);
					item.vpnInfo = profile;
					if (profile.getId() != null && profile.getId().equals(selectedId)) {
						item.checked = true;
						selectedItem = item;
					}
					Map row = new HashMap();
					row.put(KEY_NAME, item);
					row.put(KEY_SWITCH, item);
					row.put(KEY_STATE, item);
					vpnItems.add(row);
				}
			} finally {
				// finally closes the cursor even if getProfile or a row step throws.
				cursor.close();
			}
		}
		handler.post(new VpnListRefreshRunnable(this));
	}

	/**
	 * A profile was chosen (radio or switch): it becomes the only selected one.
	 */
	final void onItemSelected(VpnItemCheckListener item) {
		selectedItem = item;
		// Only the other items are unchecked; the chosen item's own flag stays as its caller set
		// it, for example true from onItemLongClick.
		for (int i = 0; i < vpnItems.size(); i++) {
			VpnItemCheckListener other = (VpnItemCheckListener) ((Map) vpnItems.get(i)).get(KEY_NAME);
			if (other != item) {
				other.checked = false;
			}
		}
		handler.post(new VpnListRefreshRunnable(this));
	}

	final void connect() {
		// An item must be selected before this is called, since selectedItem is dereferenced
		// directly; the same holds for disconnect.
		vpnManager.connect(selectedItem.vpnInfo);
	}

	final void disconnect() {
		vpnManager.disconnect(selectedItem.vpnInfo);
	}

	/**
	 * "vpn.connectivity": the state of a profile (profile name, state name, error code), or new
	 * profiles were pushed (no name).
	 */
	final void onConnectivityChanged(Intent intent) {
		String name = intent.getStringExtra(VpnManager.EXTRA_PROFILE_NAME);
		String stateName = intent.getStringExtra(VpnManager.EXTRA_CONNECTION_STATE);
		// state stays null when the extra is missing; valueOf needs the exact constant name, and
		// any other string is logged and also leaves state null.
		VpnState state = null;
		if (stateName != null) {
			try {
				state = VpnState.valueOf(stateName);
			} catch (IllegalArgumentException e) {
				MdmLogger.error(TAG, "unknown VPN state " + stateName);
			}
		}
		// A missing error code reads as 0.
		int err = intent.getIntExtra(VpnManager.EXTRA_ERROR_CODE, 0);
		// Decoding happens in the receiver call, and the UI work is posted to the handler together
		// with the name, the state and the code.
		handler.post(new VpnConnectRunnable(this, name, state, err));
	}

	final void onVpnStateChanged(String name, VpnState state) {
		// A missing profile name means new profiles were pushed, so the whole list is reloaded
		// instead of one row being updated.
		if (name == null) {
			loadItems();
			return;
		}
		for (int i = 0; i < vpnItems.size(); i++) {
			VpnItemCheckListener item = (VpnItemCheckListener) ((Map) vpnItems.get(i)).get(KEY_NAME);
			// Every row whose profile name matches takes the new state, so rows with the same name
			// all change; a null state changes no row, but the list is still refreshed.
			if (name.equals(item.vpnInfo.getName()) && state != null) {
				item.vpnInfo.setState(state);
			}
		}
		handler.post(new VpnListRefreshRunnable(this));
	}

	final void onDialogClosed() {
		loadItems();
	}

	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// position indexes vpnItems directly. The long-pressed item is checked and selected before
		// the dialog opens, so it is the selected item while the dialog is shown.
		VpnItemCheckListener item = (VpnItemCheckListener) ((Map) vpnItems.get(position)).get(KEY_NAME);
		item.checked = true;
		onItemSelected(item);

		View content = View.inflate(this, R.layout.mdm_vpn_edit, null);
		EditText nameField = (EditText) content.findViewById(R.id.editText_vpn_name);
		EditText serverField = (EditText) content.findViewById(R.id.editText_vpn_server);
		CheckBox autoConnectBox = (CheckBox) content.findViewById(R.id.checkBox_vpn_auto);
		nameField.setText(item.vpnInfo.getName());
		serverField.setText(item.vpnInfo.getServerName());
		autoConnectBox.setChecked(item.vpnInfo.isAutoConnect());

		// OK saves through VpnConfigSaveListener with the three edit fields, and cancel goes to
		// VpnRefreshClickListener. Either button closes the dialog, which then runs the dismiss
		// listener set below.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(item.vpnInfo.getName())
				.setView(content)
				.setPositiveButton(R.string.btn_ok,
						new VpnConfigSaveListener(this, nameField, serverField, autoConnectBox))
				.setNegativeButton(R.string.btn_cancel, new VpnRefreshClickListener(this))
				.create();
		dialog.setOnDismissListener(new VpnDialogDismissListener(this));
		dialog.show();
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
}

/*
 * Hosts the app store's main screen: a ViewPager of four pages with four tab views that select
 * them. The pages are two store lists, an update page, and a page of installed and to-install
 * apps. onCreate wires the tabs, the retry button and a pager adapter over the pages list, then
 * either shows a disabled notice or calls setupPages. setupPages checks the network, and only when
 * connected does it build every page with its ListControllers and helper controllers, pick a
 * starting page from the intent and register switchReceiver.
 */
package com.nq.mam.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mam.app.MAMApp;
import com.nq.mam.view.AppListAdapter;
import com.nq.mam.view.ListController;
import com.nq.mam.view.MyAppController;
import com.nq.mam.view.MyAppPresenter;
import com.nq.mam.view.UpdateController;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class MAMMainActivity extends CommonActivity {
    ViewPager viewPager;
    View tabPrivate;
    View tabPublic;
    View tabUpdate;
    View tabMyApp;
    private View retryButton;
    private ViewGroup frameLayout;
    private TextView emptyText;
    ListController privateList;
    ListController publicList;
    ListController updateList;
    ListController installedList;
    ListController toInstallList;
    private AppListAdapter privateAdapter;
    private AppListAdapter publicAdapter;
    UpdateController updateController;
    MyAppController myAppController;
    MyAppPresenter myAppPresenter;
    /**
     * Filled by setupPages; the pager's adapter is built over this list while it is still empty in
     * onCreate.
     */
    private List pages = new ArrayList();
    /**
     * True only after setupPages has run to its end, when every list and controller exists, so
     * onDestroy uses it to decide whether to tear them down.
     */
    private boolean receiverRegistered = false;
    SharedPreferenceUtil settings = SharedPreferenceUtil.getInstance();
    Handler handler = new MainHandler(this);
    /**
     * Registered in setupPages for the appswitchtoupdate and appswitchtoapp actions.
     */
    BroadcastReceiver switchReceiver = new MAMBroadcastReceiver(this);

    // The list controllers of pages 2 and 3, for the controllers of those pages.
    public final ListController getUpdateListController() {
        return this.updateList;
    }

    /**
     * These getters return null until setupPages has passed its connectivity check.
     */
    public final ListController getInstalledListController() {
        return this.installedList;
    }

    public final ListController getToInstallListController() {
        return this.toInstallList;
    }

    // Marks the chosen tab as selected and refreshes its page.
    static void selectTab(MAMMainActivity activity, int index) {
        // The index matches the pager page, and values outside 0 to 3 do nothing. Each case
        // records an analytics event, selects one tab view and deselects the other three.
        switch (index) {
            case 0:
                AnalyticsHelper.recordEvent(activity.getApplicationContext(), "click_mam_tab", "inner");
                activity.tabPrivate.setSelected(true);
                activity.tabPublic.setSelected(false);
                activity.tabUpdate.setSelected(false);
                activity.tabMyApp.setSelected(false);
                activity.privateList.listView.requestFocus();
                break;
            case 1:
                AnalyticsHelper.recordEvent(activity.getApplicationContext(), "click_mam_tab", "third");
                activity.tabPrivate.setSelected(false);
                activity.tabPublic.setSelected(true);
                activity.tabUpdate.setSelected(false);
                activity.tabMyApp.setSelected(false);
                activity.publicList.listView.requestFocus();
                break;
            case 2:
                AnalyticsHelper.recordEvent(activity.getApplicationContext(), "click_mam_tab", "toupdate");
                activity.tabPrivate.setSelected(false);
                activity.tabPublic.setSelected(false);
                activity.tabUpdate.setSelected(true);
                activity.tabMyApp.setSelected(false);
                // Unlike the store pages, the update and my-app pages reset their controllers and
                // reload their lists on every selection.
                activity.updateController.reset();
                activity.updateController.refresh();
                activity.updateList.listView.requestFocus();
                activity.updateList.loadData();
                break;
            case 3:
                AnalyticsHelper.recordEvent(activity.getApplicationContext(), "click_mam_tab", "myapp");
                activity.tabPrivate.setSelected(false);
                activity.tabPublic.setSelected(false);
                activity.tabUpdate.setSelected(false);
                activity.tabMyApp.setSelected(true);
                activity.myAppController.reset();
                activity.myAppController.refresh();
                activity.myAppPresenter.refresh();
                activity.installedList.listView.requestFocus();
                // Both lists on the my-app page request focus in turn, then both reload.
                activity.toInstallList.listView.requestFocus();
                activity.installedList.loadData();
                activity.toInstallList.loadData();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the four pages only when a mobile or Wi-Fi connection is up or coming up. Otherwise
     * it shows the frame's first child, disables search and enables retry, leaving pages empty and
     * the receiver unregistered.
     */
    final void setupPages() {
        boolean isConnected = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected when mobile or else Wi-Fi is connected or connecting
        if (cm != null) {
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null) {
                NetworkInfo.State mState = mobileInfo.getState();
                if (mState == NetworkInfo.State.CONNECTED || mState == NetworkInfo.State.CONNECTING) {
                    isConnected = true;
                }
            }
            if (!isConnected) {
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null) {
                    NetworkInfo.State wState = wifiInfo.getState();
                    if (wState == NetworkInfo.State.CONNECTED || wState == NetworkInfo.State.CONNECTING) {
                        isConnected = true;
                    }
                }
            }
        }
        if (!isConnected) {
            this.frameLayout.getChildAt(0).setVisibility(View.VISIBLE);
            this.searchButton.setClickable(false);
            this.retryButton.setClickable(true);
            return;
        }
        this.retryButton.setClickable(false);
        // Once online, the frame's first child is removed, so the child after it moves to index 0
        // and is made visible.
        this.frameLayout.removeViewAt(0);
        this.frameLayout.getChildAt(0).setVisibility(View.VISIBLE);
        this.searchButton.setClickable(true);
        // The list data for every page is held by the MAMApp application object, not by this
        // activity.
        MAMApp app = (MAMApp) getApplicationContext();
        // Cleared first so that a repeat call does not append a second set of pages.
        this.pages.clear();
        LayoutInflater inflater = getLayoutInflater();
        View privatePage = inflater.inflate(R.layout.mam_app_list, null);
        this.pages.add(privatePage);
        AppListTypeHolder privateHolder = new AppListTypeHolder();
        privateHolder.type = 1;
        AppListTypeHolder publicHolder = new AppListTypeHolder();
        publicHolder.type = 2;
        // The private and public pages share one StoreListCallback and the same layout; the type 1
        // or 2 in their holders and adapters is what tells them apart.
        StoreListCallback callback = new StoreListCallback(this);
        this.privateList = new ListController(this, privatePage, R.id.listView_app, R.id.layout_empty, app.getInnerApps(), privateHolder, callback, false, true, true);
        this.privateAdapter = new AppListAdapter(this, privatePage, 1);
        this.privateAdapter.setListController(this.privateList);
        this.privateList.setAppListAdapter(this.privateAdapter);
        this.privateList.setEmptyText(getString(R.string.app_inner_empty));
        // Each store list controller and its adapter are linked both ways before either init runs.
        this.privateList.init();
        this.privateAdapter.init();
        View publicPage = inflater.inflate(R.layout.mam_app_list, null);
        this.pages.add(publicPage);
        this.publicList = new ListController(this, publicPage, R.id.listView_app, R.id.layout_empty, app.getPublicApps(), publicHolder, callback, false, true, true);
        this.publicAdapter = new AppListAdapter(this, publicPage, 2);
        this.publicAdapter.setListController(this.publicList);
        this.publicList.setAppListAdapter(this.publicAdapter);
        this.publicList.setEmptyText(getString(R.string.app_public_empty));
        this.publicList.init();
        this.publicAdapter.init();
        View updatePage = inflater.inflate(R.layout.mam_update_app, null);
        this.pages.add(updatePage);
        // The update and my-app lists take no query holder and load through InstalledListLoader;
        // they call prepare before init, which the store lists do not.
        this.updateList = new ListController(this, updatePage, R.id.listView_app, R.id.layout_empty, app.getUpdateApps(), null, new InstalledListLoader(this), false, false, false);
        this.updateList.setEmptyText(getString(R.string.app_update_empty));
        this.updateList.prepare();
        this.updateList.init();
        this.updateList.loadData();
        this.updateController = new UpdateController(this, updatePage);
        this.updateController.init();
        View myPage = inflater.inflate(R.layout.mam_my_app, null);
        this.pages.add(myPage);
        // Both my-app lists live in one layout, so each gets its own list, empty, loading, refresh
        // and text view ids.
        this.installedList = new ListController(this, myPage, R.id.listView_app_installed, R.id.layout_empty1, app.getInstalledApps(), null, new InstalledListLoader(this, 4, 100), false, false, false);
        this.installedList.setEmptyText(getString(R.string.app_installed_empty));
        this.installedList.setEmptyViewIds(R.id.layout_empty_loading1, R.id.layout_empty_refresh1, R.id.textView_empty1);
        this.installedList.prepare();
        this.installedList.init();
        this.installedList.loadData();
        this.toInstallList = new ListController(this, myPage, R.id.listView_app_to_install, R.id.layout_empty2, app.getToInstallApps(), null, new InstalledListLoader(this, 3, 150), false, false, false);
        this.toInstallList.setEmptyText(getString(R.string.app_to_install_empty));
        this.toInstallList.setEmptyViewIds(R.id.layout_empty_loading2, R.id.layout_empty_refresh2, R.id.textView_empty2);
        this.toInstallList.prepare();
        this.toInstallList.init();
        this.toInstallList.loadData();
        this.myAppPresenter = new MyAppPresenter(this, myPage);
        this.myAppPresenter.init();
        this.myAppController = new MyAppController(this, myPage);
        this.myAppController.init();
        // The adapter is told about the now-filled pages before the current item is set.
        this.viewPager.getAdapter().notifyDataSetChanged();
        this.viewPager.setCurrentItem(0);
        // The page change listener is attached after the first page is set to 0, but before the
        // notification checks may move it.
        this.viewPager.setOnPageChangeListener(new MainPageChangeListener(this));
        Intent intent = getIntent();
        // A notification can pick the starting page: an update notice selects page 2, and a
        // new-app notice selects page 1 when appType is 2 and page 0 for any other value, null
        // included.
        boolean isFromUpdateNotify = intent.getBooleanExtra("fromUpdateNotify", false);
        boolean fromNewAppNotify = intent.getBooleanExtra("fromNewAppNotify", false);
        String appType = intent.getStringExtra("appType");
        if (isFromUpdateNotify) {
            this.viewPager.setCurrentItem(2);
        }
        // This check comes second, so when both flags are set the new-app choice wins; for
        // example, appType 2 with both flags lands on page 1.
        if (fromNewAppNotify) {
            if (!"1".equals(appType) && "2".equals(appType)) {
                this.viewPager.setCurrentItem(1);
            } else {
                this.viewPager.setCurrentItem(0);
            }
        }
        // The receiver is registered last and the flag is set with it, so onDestroy unregisters
        // only a receiver that was registered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.nq.mam.broadcast.appswitchtoupdate");
        filter.addAction("com.nq.mam.broadcast.appswitchtoapp");
        registerReceiver(this.switchReceiver, filter);
        this.receiverRegistered = true;
    }

    @Override // com.nq.mam.activity.CommonActivity, android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        boolean mamDisabled;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mam_main);
        this.settings.init(this);
        bindSearchButton();
        this.tabPrivate = findViewById(R.id.radioButton_private);
        this.tabPublic = findViewById(R.id.radioButton_public);
        this.tabUpdate = findViewById(R.id.radioButton_update);
        this.tabMyApp = findViewById(R.id.radioButton_my_app);
        this.emptyText = (TextView) findViewById(R.id.textView_empty);
        this.retryButton = findViewById(R.id.btn_retry);
        this.frameLayout = (ViewGroup) findViewById(R.id.layout_frame);
        // The first tab starts selected to match page 0.
        this.tabPrivate.setSelected(true);
        this.tabPrivate.setOnClickListener(new TabClickListener(this, 0));
        this.tabPublic.setOnClickListener(new TabClickListener(this, 1));
        this.tabUpdate.setOnClickListener(new TabClickListener(this, 2));
        this.tabMyApp.setOnClickListener(new TabClickListener(this, 3));
        this.retryButton.setOnClickListener(new RetryListener(this));
        this.viewPager = (ViewPager) findViewById(R.id.vPager);
        this.viewPager.setAdapter(new MainPagerAdapter(this, this.pages));
        SharedPreferenceUtil util = SharedPreferenceUtil.getInstance();
        util.init(this);
        // When the mam_disabled preference is true (default false), the frame's first child shows
        // a disabled message with no retry button and search is turned off. setupPages is then
        // skipped, so receiverRegistered stays false.
        if (util.getBoolean("mam_disabled", Boolean.valueOf(false))) {
            this.frameLayout.getChildAt(0).setVisibility(View.VISIBLE);
            this.searchButton.setClickable(false);
            this.emptyText.setText(getString(R.string.txt_mam_disabled));
            this.retryButton.setVisibility(View.GONE);
            mamDisabled = true;
        } else {
            mamDisabled = false;
        }
        if (!mamDisabled) {
            setupPages();
        }
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        // Nothing is unregistered or destroyed unless setupPages completed, since before that the
        // controllers are null.
        if (this.receiverRegistered) {
            unregisterReceiver(this.switchReceiver);
            this.privateList.destroy();
            this.publicList.destroy();
            this.updateList.destroy();
            this.toInstallList.destroy();
            this.installedList.destroy();
            this.updateController.destroy();
            this.myAppController.destroy();
            this.myAppPresenter.destroy();
        }
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage(this);
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage(this);
    }
}

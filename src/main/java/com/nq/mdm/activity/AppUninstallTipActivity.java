/*
 * Lists installed apps that neither start with com.nq or com.PelnoZo nor appear on the whitelist,
 * as uninstall candidates. refreshList asks queryUninstallableApps for maps of package and label,
 * and finishes the activity when none remain. uninstallList is refilled in place, so the
 * AppUninstallAdapter created once in onCreate shows the change after notifyDataSetChanged.
 * AppUninstallReceiver listens for PACKAGE_REMOVED broadcasts until onDestroy.
 */
package com.nq.mdm.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mdm.model.AppItemModel;
import com.nq.mdm.policy.StrategyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 应用卸载提醒
 *
 */
public class AppUninstallTipActivity extends ExitableActivity {
    ListView listView;

    private TextView titleView;

    /**
     * Passed to the adapter and only cleared and refilled, never replaced, so the adapter keeps a
     * live reference.
     */
    List<Map<String, String>> uninstallList = new ArrayList<Map<String, String>>();

    private BroadcastReceiver packageRemovedReceiver = new AppUninstallReceiver(
            this);

    final void refreshList() {
        uninstallList.clear();

        List waitRemove = queryUninstallableApps();
        if (waitRemove.size() == 0) {
            finish();
        } else {
            uninstallList.addAll(waitRemove);
        }
    }

    /**
     * Returns maps with PACKAGE and NAME keys. A null whitelist yields no candidates at all, not
     * every installed app.
     */
    private List queryUninstallableApps() {
        List installedList = StrategyUtil.getAllPkgNames(this);
        List whiteList = StrategyUtil.getWhitePkgNameList(this);
        List exceptMdmPkgList = null;
        if (whiteList != null) {
            exceptMdmPkgList = new ArrayList();
            // Own packages are skipped by prefix; every other package is compared by exact name
            // against each whitelist entry's package.
            for (Iterator it = installedList.iterator(); it.hasNext(); ) {
                String installedPkg = (String) it.next();
                if (!(installedPkg.startsWith("com.nq") || installedPkg
                        .startsWith("com.PelnoZo"))) {
                    boolean notWhiteListed = true;
                    for (Iterator whiteIt = whiteList.iterator(); whiteIt.hasNext(); ) {
                        AppItemModel white = (AppItemModel) whiteIt.next();
                        if (installedPkg.equals(white.getPkgName())) {
                            notWhiteListed = false;
                            break;
                        }
                    }
                    if (notWhiteListed) {
                        exceptMdmPkgList.add(installedPkg);
                    }
                }
            }
        }

        // With no candidates the activity finishes and an empty list is returned, which
        // refreshList treats the same way.
        if (exceptMdmPkgList == null || exceptMdmPkgList.size() == 0) {
            finish();
            return new ArrayList();
        }

        List res = new ArrayList();
        PackageManager pm = getPackageManager();
        for (Iterator it = exceptMdmPkgList.iterator(); it.hasNext(); ) {
            String pkg = (String) it.next();

            try {
                // A package removed between listing and lookup throws NameNotFoundException and is
                // simply left out of the result.
                PackageInfo info = pm.getPackageInfo(pkg,
                        PackageManager.GET_ACTIVITIES);
                // Uses the app's display label, so a map holds, for example, PACKAGE
                // com.example.app and NAME that app's label.
                String label = info.applicationInfo.loadLabel(pm).toString();
                // 构造显示卸载列表
                Map map = new HashMap();
                map.put("PACKAGE", pkg);
                map.put("NAME", label);
                res.add(map);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_uninstall_tip);

        titleView = (TextView) findViewById(R.id.custom_title_txt);

        titleView.setText("应用卸载提醒");

        listView = (ListView) findViewById(R.id.listView_data);

        refreshList();

        String[] from = {"NAME", "PACKAGE"};
        int[] to = {R.id.textView_name, R.id.textView_package_name};

        AppUninstallAdapter adapter = new AppUninstallAdapter(this,
                getApplicationContext(), uninstallList, from, to);

        listView.setAdapter(adapter);

        // Without the package data scheme, PACKAGE_REMOVED broadcasts, which carry a package: URI,
        // would not reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addDataScheme("package");

        registerReceiver(packageRemovedReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(packageRemovedReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * When this activity receives a new intent while it still exists, the list is rebuilt and the
     * existing adapter is told to redraw.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshList();
        ((AppUninstallAdapter) listView.getAdapter()).notifyDataSetChanged();
    }
}

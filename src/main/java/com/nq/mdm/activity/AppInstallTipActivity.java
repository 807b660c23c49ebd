/*
 * Lists downloaded app packages that are still waiting to be installed. loadInstallableApps
 * queries the MDM content provider for APP documents and builds a full path for each file. It
 * keeps rows whose file exists and whose installed version is missing or different, each as a map
 * that AppInstallAdapter binds by key. onCreate fills installList before it creates the adapter.
 * AppInstallReceiver listens for PACKAGE_ADDED broadcasts until onDestroy.
 */
package com.nq.mdm.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mam.install.AppUtil;
import com.nq.mdm.operator.DocType;
import com.nq.mdm.operator.MdmProviderUris;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用安装提示
 *
 */
public class AppInstallTipActivity extends ExitableActivity {
    ListView listView;

    private TextView titleView;

    /**
     * Passed to the adapter and refilled in place rather than replaced, so the adapter always
     * reads the current contents.
     */
    List installList = new ArrayList();

    private BroadcastReceiver packageAddedReceiver = new AppInstallReceiver(this);

    /**
     * Collects results into a local list first, then copies them into installList. When nothing
     * qualifies, the activity finishes and installList is left empty.
     */
    final void loadInstallableApps() {
        installList.clear();
        List installable = new ArrayList();

        ContentResolver resolver = getContentResolver();

        String where = "DOC_TYPE=" + DocType.APP.getCode();
        String[] cols = new String[]{"DOC_ID", "DIR", "NAME", "PKG_NAME", "VERSION", "DATE"};

        Cursor cur = resolver.query(MdmProviderUris.DATA_URI, cols, where, null, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                String docId = cur.getString(0);
                String dir = cur.getString(1);
                // no DIR: the default app folder, where AppDownloadTask copies such apps
                if (TextUtils.isEmpty(dir)) {
                    dir = DocType.APP.getDir();
                }
                // Adds the separator so that dir + name forms a path: /sdcard/apps with a.apk
                // becomes /sdcard/apps/a.apk.
                if (!dir.endsWith("/")) {
                    dir += "/";
                }
                String name = cur.getString(2);
                String pkgName = cur.getString(3);
                String version = cur.getString(4);
                String date = cur.getString(5);

                File sourceFile = new File(dir + name);
                if (sourceFile.exists()) {
                    Log.d("AppInstallTipActivity", "Source file is found");
                    String installedVersion = AppUtil.getVersionName(this, pkgName);
                    // Only an exact version string match counts as installed; any difference,
                    // downgrade included, keeps the file in the list.
                    if (TextUtils.isEmpty(installedVersion) || !installedVersion.equals(version)) {
                        Map map = new HashMap();
                        map.put("DOC_ID", docId);
                        map.put("NAME", name);
                        map.put("PKG_NAME", pkgName);
                        map.put("DATE", date);
                        map.put("VERSION", version);
                        // FULL_PATH has no entry in the from/to mapping, so it is carried in the
                        // map without being shown.
                        map.put("FULL_PATH", sourceFile.getAbsolutePath());
                        installable.add(map);
                    }
                }
            }
            cur.close();
        }

        // 如果没有可安装的应用则结束界面
        if (installable.size() == 0) {
            finish();
        } else {
            installList.addAll(installable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView; here that also happens before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_install_tip);

        titleView = (TextView) findViewById(R.id.custom_title_txt);

        titleView.setText("应用安装提醒");

        listView = (ListView) findViewById(R.id.listView_data);

        loadInstallableApps();

        String[] from = {"PKG_NAME", "DATE", "NAME", "DOC_ID"};
        int[] to = {R.id.textView_package_name, R.id.textView_date, R.id.textView_name,
                R.id.textView_doc_id};

        AppInstallAdapter adapter = new AppInstallAdapter(this, getApplicationContext(), installList, from, to);

        listView.setAdapter(adapter);

        // The package data scheme is required; PACKAGE_ADDED broadcasts carry a package: URI and
        // would not match a filter without it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addDataScheme("package");
        registerReceiver(packageAddedReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered, so any exception here is
        // ignored and teardown goes on.
        try {
            unregisterReceiver(packageAddedReceiver);
        } catch (Exception e) {
        }

    }
}

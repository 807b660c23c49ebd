/*
 * Builds one complete local list in a single load call rather than page by page. It walks every
 * catalog page of both classes, filters each app against the device (and, for class 3, against
 * install records), and returns the kept apps as one group. A failed request at any point fails
 * the whole load.
 */
package com.nq.mam.activity;

import android.text.TextUtils;

import com.nq.mam.app.MAMApp;
import com.nq.mam.install.AppUtil;
import com.nq.mam.view.ListController;
import com.nq.mdm.dao.InstallRecordDao;
import com.nq.mdm.db.DatabaseHelper;
import com.nq.mdm.model.SimpleAppInfoModel;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.AppInfo;
import com.nq.mdm.net.response.info.Group;

import java.util.HashSet;
import java.util.Set;

/**
 * Source of the local lists of the store: it reads the whole catalog (request 1001, Class 1 and 2,
 * every page) and keeps the apps of its list, compared with the device:
 * <ul>
 * <li>no record class: the update list, apps installed at another version than the server's;</li>
 * <li>record class 4: the installed list, apps installed on the device (also the local search
 * suggestions);</li>
 * <li>record class 3: the to-install list, apps with an install record of class 3 (saved when a
 * download starts) that are not installed.</li>
 * </ul>
 */
final class InstalledListLoader implements ListController.Callback {
    final MAMMainActivity activity;
    private final int recordClass;
    /** RowNum of the catalog requests. */
    private final int rowNum;

    InstalledListLoader(MAMMainActivity activity) {
        // Record class 0 selects the update list, and 100 rows are fetched per catalog request.
        this(activity, 0, 100);
    }

    InstalledListLoader(MAMMainActivity activity, int recordClass, int rowNum) {
        this.activity = activity;
        this.recordClass = recordClass;
        this.rowNum = rowNum;
    }

    @Override // com.nq.mam.view.ListController.Callback
    public final Group load(ListController controller, int startIdx) {
        Set<Integer> recorded = new HashSet<Integer>();
        // Install records are read only for the to-install list, and the DAO is closed once the
        // ids are copied into the set.
        if (this.recordClass == 3) {
            InstallRecordDao dao = DatabaseHelper.getInstance(this.activity);
            for (SimpleAppInfoModel record : dao.findByClass(3)) {
                recorded.add(Integer.valueOf(record.getId()));
            }
            dao.close();
        }
        Group result = new Group();
        // Classes 1 and 2 are read one after the other, and their kept apps go into the same
        // result.
        for (int type = 1; type <= 2; type++) {
            int start = 0;
            while (true) {
                RequestData data = new RequestData();
                data.values.put("Class", type);
                data.values.put("StartIdx", start);
                data.values.put("RowNum", this.rowNum);
                Group page = controller.request(1001, data);
                if (page == null) {
                    // Returning null throws away every page already read, so a partial list is
                    // never shown.
                    return null;
                }
                for (Object o : page.members) {
                    AppInfo info = (AppInfo) o;
                    if (accept(info, recorded)) {
                        result.members.add(info);
                    }
                }
                // Advancing by the page's real size paces the loop. For example, with totalCount
                // 250 and rowNum 100, requests start at 0, 100 and 200, after which start is 250
                // and the loop ends.
                start += page.members.size();
                // Without a TotalCount only the first page is read.
                if (page.members.isEmpty() || start >= page.totalCount) {
                    break;
                }
            }
        }
        // totalCount is the number of apps kept after filtering, not the catalog size.
        result.totalCount = result.members.size();
        if (this.recordClass == 4) {
            // Installed apps also become local search suggestions, and ids already present are
            // skipped.
            StoreListCallback.remember(((MAMApp) this.activity.getApplicationContext()).getLocalApps(), result.members);
        }
        return result;
    }

    private boolean accept(AppInfo info, Set<Integer> recorded) {
        // A null version name, or an app with no package name, counts as not installed.
        String installed = TextUtils.isEmpty(info.packageName) ? null : AppUtil.getVersionName(this.activity, info.packageName);
        switch (this.recordClass) {
            case 4:
                return installed != null;
            case 3:
                return installed == null && recorded.contains(Integer.valueOf(info.appId));
            default:
                // The update list keeps an installed app only when the server has a version that
                // differs. For example, server "2.0" against installed "1.5" is kept, while an
                // empty server version is dropped.
                return installed != null && !TextUtils.isEmpty(info.version) && !info.version.equals(installed);
        }
    }
}

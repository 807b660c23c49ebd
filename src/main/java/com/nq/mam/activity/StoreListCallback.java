/*
 * Loads store pages on request of the list controller and, as a side effect, adds every loaded app
 * to the shared search suggestions. The static remember is also used by InstalledListLoader for
 * the local suggestions.
 */
package com.nq.mam.activity;

import com.nq.mam.app.MAMApp;
import com.nq.mam.view.ListController;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.AppInfo;
import com.nq.mdm.net.response.info.Group;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Source of the inner (Class 1) and third-party (Class 2) store lists: one page of request 1001
 * per call. The apps loaded also feed the search suggestions (MAMApp remote apps).
 */
final class StoreListCallback implements ListController.Callback {
    final MAMMainActivity activity;

    StoreListCallback(MAMMainActivity activity) {
        this.activity = activity;
    }

    @Override // com.nq.mam.view.ListController.Callback
    public final Group load(ListController controller, int startIdx) {
        RequestData data = new RequestData();
        // The controller's query must be an AppListTypeHolder, or this cast throws.
        data.values.put("Class", ((AppListTypeHolder) controller.query).type);
        data.values.put("StartIdx", startIdx);
        data.values.put("RowNum", ListController.PAGE_SIZE);
        Group group = controller.request(1001, data);
        // A failed request leaves the suggestions unchanged and hands null to the controller.
        if (group != null) {
            remember(((MAMApp) this.activity.getApplicationContext()).getRemoteApps(), group.members);
        }
        return group;
    }

    /**
     * Adds each app as a suggestion entry (keys "id" and "name") unless its id is already there.
     */
    static void remember(List<Map<String, String>> suggestions, List apps) {
        // Holding the list's lock is required while iterating a synchronized list, and it keeps
        // two loaders from adding the same id at once.
        synchronized (suggestions) {
            for (Object o : apps) {
                AppInfo info = (AppInfo) o;
                String id = String.valueOf(info.appId);
                boolean known = false;
                // The scan is linear, so cost grows with apps times entries. For example, with
                // entries "5" and "7", app 7 is skipped and app 9 is appended.
                for (Map<String, String> entry : suggestions) {
                    if (id.equals(entry.get("id"))) {
                        known = true;
                        break;
                    }
                }
                if (!known) {
                    Map<String, String> entry = new HashMap<String, String>();
                    entry.put("id", id);
                    // The name is the title exactly as received and may be null.
                    entry.put("name", info.title);
                    suggestions.add(entry);
                }
            }
        }
    }
}

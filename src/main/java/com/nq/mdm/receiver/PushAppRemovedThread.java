/*
 * Maps a removed package name back to a deployed app. It queries DATA_URI for the DOC_ID of a row
 * whose PKG_NAME matches and whose DOC_TYPE is the APP code. It then passes that id to
 * AppUtil.onUninstallSuccess and updates the AppEntryManager singleton. Packages with no such row
 * end the thread without any effect.
 */
package com.nq.mdm.receiver;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.nq.mam.install.AppUtil;
import com.nq.mdm.activity.push.AppEntryManager;
import com.nq.mdm.operator.DocType;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.MdmProviderUris;

/**
 * After a package is removed: if it is an app the MDM deployed (a DATA_MANAGE row of the app type
 * with that PKG_NAME), reports the uninstall for its DOC_ID and drops it from the app entries.
 */
final class PushAppRemovedThread extends Thread {
    final PackageReceiver receiver;
    private final Context context;
    private final String pkgName;

    PushAppRemovedThread(PackageReceiver receiver, Context context, String pkgName) {
        this.receiver = receiver;
        this.context = context;
        this.pkgName = pkgName;
    }

    @Override
    public final void run() {
        // A null or empty name cannot match a row, so the query is skipped.
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        String docId = null;
        // Both values are bound as selection arguments, so the package name is matched literally.
        // The DOC_TYPE code is passed in its string form.
        Cursor cursor = context.getContentResolver().query(MdmProviderUris.DATA_URI,
                new String[] { "DOC_ID" }, "PKG_NAME=? and DOC_TYPE=?",
                new String[] { pkgName, String.valueOf(DocType.APP.getCode()) }, null);
        if (cursor != null) {
            // When several rows match, only the first DOC_ID is used.
            if (cursor.moveToFirst()) {
                docId = cursor.getString(0);
            }
            // The cursor is closed before the reporting calls, so it is not held while they run.
            cursor.close();
        }
        // A null cursor, no matching row or an empty DOC_ID all end here, and nothing is reported.
        if (TextUtils.isEmpty(docId)) {
            return;
        }
        MdmLogger.debug(PackageReceiver.class.getSimpleName(), "deployed app removed: " + pkgName + ", id=" + docId);
        AppUtil.onUninstallSuccess(context, docId);
        AppEntryManager entryManager = AppEntryManager.getInstance(context);
        entryManager.removeEntry(pkgName);
        entryManager.clearEntries();
    }
}

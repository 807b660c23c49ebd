/*
 * AppUtil.uninstallApp starts AppUninstallActivity, which opens the system's delete prompt for the
 * package. The test answers that prompt twice from the same intent. A cancel leaves the package
 * installed and broadcasts failure. A RESULT_OK after the package is gone broadcasts success and,
 * once the started services are delivered, sends request 1006 with the app id.
 */
package com.nq.mam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.PelnoZo.WithServer;
import com.nq.mam.install.AppUtil;
import com.nq.mam.service.FileDownloadService;
import com.nq.mam.service.StoreHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Uninstall through the system's delete prompt; the result is broadcast and reported (1006). */
public class AppUninstallActivityTest extends WithServer {
    /**
     * Broadcasts are scanned in send order, so the last match is the newest status. The method
     * returns null when none was sent.
     */
    private Intent lastStatus() {
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.nq.mam.broadcast.appuninstallstatus".equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    @Test
    public void uninstallReportsTheResult() throws Exception {
        FileDownloadService downloads = StoreHost.bindDownloadService();
        server.addApp(11, 1, "Mail Client", "com.example.mail", "1.0", server.url("/apk/mail.apk"));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.mail";
        info.versionName = "1.0";
        // The package must exist so that there is something for the delete prompt to remove.
        shadowOf(app.getPackageManager()).installPackage(info);
        AppUtil.uninstallApp(app, "11", "com.example.mail");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppUninstallActivity.class.getName(), intent.getComponent().getClassName());

        // the user declines: failure, nothing reported
        Activity screen = Robolectric.buildActivity(AppUninstallActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult prompt = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, prompt.intent.getAction());
        assertEquals("package:com.example.mail", prompt.intent.getDataString());
        shadowOf(screen).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        assertEquals(false, lastStatus().getBooleanExtra("success", true));

        // the user confirms: success, 1006
        screen = Robolectric.buildActivity(AppUninstallActivity.class, intent).setup().get();
        prompt = shadowOf(screen).getNextStartedActivityForResult();
        // Deleted before the result arrives, so the activity finds the package gone when it
        // handles RESULT_OK.
        shadowOf(app.getPackageManager()).deletePackage("com.example.mail");
        shadowOf(screen).receiveResult(prompt.intent, Activity.RESULT_OK, null);
        assertEquals(true, lastStatus().getBooleanExtra("success", false));
        // The 1006 request only goes out after the start intents sent on success are delivered.
        StoreHost.deliverStarts(downloads);
        // Waits up to 5 s for the server to have received one 1006 request.
        assertTrue(server.awaitCount(1006, 1, 5000));
        assertEquals("11", server.lastRequest(1006).get("AppId"));
    }
}

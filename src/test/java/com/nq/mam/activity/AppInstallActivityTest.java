/*
 * Drives an app install from end to end. The store row's button queues a start intent, tap hands
 * it to the download service, and the file lands in AppConfig.downloadDir as 11.apk. The intent of
 * the finished notification opens AppInstallActivity, whose installer result is broadcast and
 * reported to the server. One test checks an installer that cannot start. Two others cancel a
 * download midway and start it again, once with a sized body and once with a streamed one. setUp
 * adds app 11 for every test, so file and notification names are keyed on that id.
 */
package com.nq.mam.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.ListView;

import com.PelnoZo.AppTestServer;
import com.PelnoZo.R;
import com.PelnoZo.WithServer;
import com.nq.mam.app.MAMApp;
import com.nq.mam.service.FileDownloadService;
import com.nq.mam.service.StoreHost;
import com.nq.mdm.operator.AppConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * An app downloaded from the store's row button (FileDownloadService action 1, AppDownloadTask),
 * then installed through AppInstallActivity and the system installer; a cancelled download.
 */
public class AppInstallActivityTest extends WithServer {
    private FileDownloadService downloads;
    private MAMMainActivity store;
    private File apkFile;

    @Before
    public void setUp() throws Exception {
        // Created before the store opens, so the store's bind gets this instance. The same
        // instance then receives every start through tap.
        downloads = StoreHost.bindDownloadService();
        apkFile = new File(AppConfig.downloadDir + "11.apk");
        server.addApp(11, 1, "Mail Client", "com.example.mail", "1.0", server.url("/apk/mail.apk"));
    }

    private byte[] serveApk(int size) {
        byte[] apk = new byte[size];
        // Seeding Random with the size makes the body the same on every run for a given size.
        // Returning it lets tests compare the saved file byte for byte.
        new Random(size).nextBytes(apk);
        server.putFile("/apk/mail.apk", apk);
        return apk;
    }

    private void openStore() {
        store = Robolectric.buildActivity(MAMMainActivity.class, new Intent(app, MAMMainActivity.class))
                .setup().get();
        assertTrue(AppTestServer.idleUntil(() -> store.privateList.listView.getAdapter().getCount() == 1, 30000));
    }

    /** The action button of the store's first row. */
    private Button rowButton() {
        ListView list = store.privateList.listView;
        // getView with no convertView inflates a new row from the adapter's current data, so the
        // text reflects the latest state.
        return (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.button_app_action);
    }

    /** Taps a row button and lets the system start the service it asks for; returns its text. */
    private String tap(Button button) throws Exception {
        String text = button.getText().toString();
        button.performClick();
        // Without this step the start intents stay queued in the shadow application, and the
        // service never receives them.
        StoreHost.deliverStarts(downloads);
        return text;
    }

    private boolean progressShown() {
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            // An ongoing notification with a custom content view is taken to be the download's
            // progress.
            if ((n.flags & Notification.FLAG_ONGOING_EVENT) != 0 && n.contentView != null) {
                return true;
            }
        }
        return false;
    }

    /** The intent of the "download finished" notification (id = app id + 10000), or null. */
    private Intent installNotification() {
        // 10011 is app id 11 plus 10000, as the method comment gives. getSavedIntent returns the
        // intent that the PendingIntent wraps.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(10011);
        return n == null ? null : shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void downloadCompletesAndTheInstallerResultIsReported() throws Exception {
        byte[] apk = serveApk(64 * 1024);
        openStore();
        // tap reads the text before clicking, so this checks that the button offered a download.
        assertEquals(app.getString(R.string.app_btn_download), tap(rowButton()));
        assertTrue(AppTestServer.idleUntil(() -> installNotification() != null, 30000));
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
        assertEquals("11", server.lastRequest(1005).get("AppId"));
        Intent install = installNotification();
        assertEquals(AppInstallActivity.class.getName(), install.getComponent().getClassName());

        // the installer returns without the package: failure, status 10
        Activity screen = Robolectric.buildActivity(AppInstallActivity.class, install).setup().get();
        ShadowActivity.IntentForResult installer = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, installer.intent.getAction());
        assertEquals("file://" + apkFile.getPath(), installer.intent.getDataString());
        // Answered while the package is not installed, so the screen reports failure.
        shadowOf(screen).receiveResult(installer.intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        assertFalse(lastInstallStatus().getBooleanExtra("success", true));
        // Waits until three statuses have been reported: the two from the download and the failure
        // one, matching the first three in the list checked below.
        assertTrue(AppTestServer.idleUntil(() -> server.getApp(11).reportedStatus.size() == 3, 30000));

        // the package is there at the store's version: success, status 7, APK removed
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.mail";
        info.versionName = "1.0";
        // A new screen is built from the same notification intent, because the first one finished.
        screen = Robolectric.buildActivity(AppInstallActivity.class, install).setup().get();
        installer = shadowOf(screen).getNextStartedActivityForResult();
        // Installed before the result arrives, so the activity finds the package at 1.0, the
        // store's version.
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(screen).receiveResult(installer.intent, Activity.RESULT_OK, null);
        assertTrue(lastInstallStatus().getBooleanExtra("success", false));
        // Delivers the start intents sent on the success path; only after that is the fourth
        // status awaited.
        StoreHost.deliverStarts(downloads);
        assertTrue(AppTestServer.idleUntil(() -> server.getApp(11).reportedStatus.size() == 4, 30000));
        assertEquals(List.of(3, 6, 10, 7), server.getApp(11).reportedStatus);
        assertFalse(apkFile.exists());
        // A newly inflated row now offers to open the installed app.
        assertEquals(app.getString(R.string.app_btn_open), rowButton().getText().toString());
    }

    /**
     * The shadow keeps broadcasts in the order they were sent, so the last match is the newest
     * status. The method returns null when none was sent.
     */
    private Intent lastInstallStatus() {
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.nq.mam.broadcast.appinstallstatus".equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    /** An installer that cannot start leaves the next install of the app free to start. */
    @Test
    public void installerThatCannotStartDoesNotBlockTheNextInstall() {
        Intent install = new Intent(app, AppInstallActivity.class).putExtra("id", "11")
                .putExtra("path", apkFile.getPath());
        // With checkActivities on, starting an activity that nothing resolves throws, here the
        // installer's ACTION_VIEW. The first screen therefore finishes at once. Turning the check
        // off lets the second screen start its installer.
        shadowOf(app).checkActivities(true);
        assertTrue(Robolectric.buildActivity(AppInstallActivity.class, install).setup().get().isFinishing());
        shadowOf(app).checkActivities(false);
        Activity screen = Robolectric.buildActivity(AppInstallActivity.class, install).setup().get();
        assertNotNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void cancelledDownloadCanBeStartedAgain() throws Exception {
        // At 2 MiB the body is large enough for the cancel to land while bytes are still arriving.
        cancelAndRestart(serveApk(2 * 1024 * 1024));
    }

    /** Sent chunked with no length, and whole again for the restart's range request. */
    @Test
    public void cancelledStreamedDownloadRestartsWhole() throws Exception {
        byte[] apk = serveApk(2 * 1024 * 1024);
        // Replaces the sized body from serveApk with a chunked stream of the same bytes.
        server.putStream("/apk/mail.apk", apk);
        cancelAndRestart(apk);
    }

    private void cancelAndRestart(byte[] apk) throws Exception {
        openStore();
        tap(rowButton());
        // The partial bytes of the cancelled download are read from the .tmp file next to the
        // final name.
        File partial = new File(AppConfig.downloadDir + "11.apk.tmp");
        // cancel once the progress notification shows (the download thread needs no main-looper turn)
        Button cancel = rowButton();
        // Sleeps in 1 ms steps up to 20000 times and never idles the main looper, which is the
        // point of the comment above.
        for (int i = 0; i < 20000 && !progressShown(); i++) {
            Thread.sleep(1);
        }
        assertTrue("no progress notification", progressShown());
        // Taken before the cancel, so the test can join the thread that was doing the download.
        Thread task = ((MAMApp) app).getDownloadingTasks().get("11");
        assertEquals(app.getString(R.string.app_btn_cancel), tap(cancel));
        // Waits up to 30 s for the download thread to stop, so the size of the partial file is
        // final when it is checked.
        task.join(30000);
        // A length above zero shows the download had started, and a length below the full body
        // shows the cancel cut it short.
        assertTrue(partial.length() > 0 && partial.length() < apk.length);
        assertTrue(AppTestServer.idleUntil(() -> server.getApp(11).reportedStatus.size() == 2, 30000));
        // Exactly two statuses, 3 and 4, have been reported after the cancel.
        assertEquals(List.of(3, 4), server.getApp(11).reportedStatus);
        assertFalse(apkFile.exists());

        // The row offers download again, and the restarted download must yield the whole body even
        // though a partial file was left.
        assertEquals(app.getString(R.string.app_btn_download), tap(rowButton()));
        assertTrue(AppTestServer.idleUntil(() -> installNotification() != null, 30000));
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
    }
}

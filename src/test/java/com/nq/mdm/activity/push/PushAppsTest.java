/*
 * Tests app and file pushes. setUp puts a 2048-byte APK on the fake server, registers the device
 * and lets MDMService start registering. appPush builds a one-app push whose URL points back at
 * that server, and each test then waits up to 15 seconds for the push result (type 9) matched on
 * both flow number and command, for the download (a server hit plus the file in the download
 * directory), or for a started activity. Some tests also move the main looper's clock forward to
 * fire timed work, such as the 10-minute compliance check, the 10-second screen-on delay or
 * location sampling.
 */
package com.nq.mdm.activity.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import com.PelnoZo.WithServer;
import com.nq.mam.activity.AppInstallActivity;
import com.nq.mam.activity.AppUninstallActivity;
import com.nq.mdm.activity.AlertPushWifiTipActivity;
import com.nq.mdm.activity.AppInstallTipActivity;
import com.nq.mdm.activity.Registration;
import com.nq.mdm.dao.DaoFactory;
import com.nq.mdm.dao.PushAppDao;
import com.nq.mdm.dao.table.AppItemDao;
import com.nq.mdm.db.DatabaseHelper;
import com.nq.mdm.operator.AppConfig;
import com.nq.mdm.operator.MdmProviderUris;
import com.nq.mdm.service.PushChannel;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mdmserver.MdmServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Pushed apps and files (16, 17, 421, 422, 425, 426) and the install reminders. */
public class PushAppsTest extends WithServer {
    private final PushChannel push = new PushChannel(true);

    @Before
    public void setUp() throws Exception {
        // Only the file's path and presence matter, not its content. It is put on the server
        // before registering, so the file is already served when a pushed app is downloaded.
        server.putFile("/files/seven.apk", new byte[2048]);
        Registration.register("alice", "secret1", "44190012345601");
        push.deliver(); // the service registration starts (MDMService)
    }

    /**
     * Builds a push with one app: appId 7, name Seven, package com.example.seven, version 1.0.
     * wifiOnly goes in as a bare number. For example, appPush("A16", 16, 0) gives flownum A16,
     * command 16 and wifiDownload 0.
     */
    private String appPush(String flow, int cmd, int wifiOnly) {
        return "{\"cmd\":[\"" + cmd + "\"],\"flownum\":\"" + flow + "\",\"aps\":{\"applist\":[{\"appId\":\"7\","
                + "\"appName\":\"Seven\",\"url\":\"" + server.url("/files/seven.apk") + "\",\"pkgName\":\"com.example.seven\","
                + "\"ver\":\"1.0\",\"wifiDownload\":" + wifiOnly + "}]}}";
    }

    /**
     * Returns the Result of the first type-9 request whose flow number and command both match, or
     * null while none has arrived. Callers test "1".equals(...) so that null simply means not yet.
     */
    private String result(String flow, int cmd) {
        // Both keys are matched because a test such as the uninstall test sends several commands,
        // and each one's result has to be told apart.
        for (MdmServer.Request r : server.getRequests(9)) {
            if (flow.equals(r.paths.get("Push/FlowNum")) && String.valueOf(cmd).equals(r.paths.get("Push/cmd"))) {
                return r.paths.get("Push/Result");
            }
        }
        return null;
    }

    private void await(BooleanSupplier condition) {
        // The wait fails with no message when the condition is still false after 15 seconds.
        assertTrue(push.until(condition, 15000));
    }

    private int appRows() {
        // Counts the stored record of the pushed app, matched on doc id 7 and the package name.
        try (Cursor c = app.getContentResolver().query(MdmProviderUris.DATA_URI, null,
                "DOC_ID='7' and PKG_NAME='com.example.seven'", null, null)) {
            return c.getCount();
        }
    }

    private boolean downloaded() {
        // Both conditions are needed: the hit shows the server was asked, and the file named by
        // appId (7.apk) under the download directory shows the body was saved.
        return server.getHits().contains("GET /files/seven.apk") && new File(AppConfig.downloadDir + "7.apk").exists();
    }

    private Intent nextActivity(Class<?> type) {
        return nextActivity(type, Duration.ZERO);
    }

    /** Waits for the start of an activity of that type, moving the clock on by step each round. */
    private Intent nextActivity(Class<?> type, Duration step) {
        // Each round moves the clock on by step, so a delayed start can fire while polling. The
        // wifi test uses 1-second steps to pass its 10-second delay.
        Intent found = push.nextActivity(type, step, 15000);
        assertNotNull("not started: " + type.getSimpleName(), found);
        return found;
    }

    @Test
    public void appPushStoresRowsAndDownloadsFromTheServer() {
        // Command 16 with wifiDownload 0 downloads at once, on any network.
        push.send(appPush("A16", 16, 0));
        await(() -> "1".equals(result("A16", 16)));
        assertEquals(1, appRows());
        assertTrue(AppEntryManager.getInstance(app).reloadEntries().stream()
                .anyMatch(e -> "com.example.seven".equals(e.getPkgName())));
        AppItemDao items = DaoFactory.getAppItemDao(app);
        assertEquals(1, items.queryApps("com.example.seven", 3).size()); // an exempt (pushed) app
        items.close();
        await(this::downloaded);
        // downloaded: the install screen is asked for, and the server hears "downloading" then "installing"
        Intent install = nextActivity(AppInstallActivity.class);
        assertEquals(AppConfig.downloadDir + "7.apk", install.getStringExtra("path"));
        // Only a request of code 1007 with Status "6" is waited for. Earlier status requests are
        // not checked.
        await(() -> server.getRequests(1007).stream().anyMatch(r -> "6".equals(r.get("Status"))));
    }

    @Test
    public void installReminderListsADownloadedApkThatIsNotInstalled() {
        push.send(appPush("R16", 16, 0));
        await(this::downloaded);
        // the compliance check runs every 10 minutes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // The reminder only appears after the clock has moved past the check interval, and the APK
        // must already be downloaded and not installed.
        Intent tip = nextActivity(AppInstallTipActivity.class);
        AppInstallTipActivity screen = Robolectric.buildActivity(AppInstallTipActivity.class, tip).setup().get();
        assertFalse(screen.isFinishing());
        ListView list = screen.findViewById(com.PelnoZo.R.id.listView_data);
        assertEquals(1, list.getAdapter().getCount());
        // its install button opens the install screen on the stored copy
        list.getAdapter().getView(0, null, list).findViewById(com.PelnoZo.R.id.button_install).performClick();
        Intent install = nextActivity(AppInstallActivity.class);
        // The reminder installs from the copy named after the app (Seven.apk), not from the
        // download named after its id.
        assertTrue(install.getStringExtra("path").endsWith("/Seven.apk"));
        // once the app is installed at its version the reminder closes
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.seven";
        info.versionName = "1.0";
        shadowOf(app.getPackageManager()).installPackage(info);
        // Installing in the package manager alone is not enough: the screen reacts to the
        // PACKAGE_ADDED broadcast, and idling the main looper delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.seven")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wifiOnlyAppOffWifiWaitsForTheTipScreen() {
        // the device is on mobile data, Wi-Fi is off
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network entries are replaced, so Wi-Fi reads as disconnected while mobile reads as
        // connected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                network(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                network(ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.State.CONNECTED));
        push.send(appPush("W16", 16, 1));
        // The push still reports success (Result 1) even though its download is deferred. The app
        // is kept in the push-app table instead, and the server sees no file request.
        await(() -> "1".equals(result("W16", 16)));
        PushAppDao dao = DatabaseHelper.getPushAppDao(app);
        assertEquals(1, dao.getAllApps().size());
        dao.close();
        assertFalse(server.getHits().contains("GET /files/seven.apk"));

        // screen on: after 10 s the tip screen asks to download the kept apps
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The tip opens 10 seconds after screen-on, so the clock is moved on 1 second per polling
        // round until it starts.
        Intent tip = nextActivity(AlertPushWifiTipActivity.class, Duration.ofSeconds(1));
        Robolectric.buildActivity(AlertPushWifiTipActivity.class, tip).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // Accepting the dialog downloads the kept app and empties the push-app table.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(this::downloaded);
        dao = DatabaseHelper.getPushAppDao(app);
        assertEquals(0, dao.getAllApps().size());
        dao.close();
        // asked to list kept apps that are not there, the tip screen closes
        assertTrue(Robolectric.buildActivity(AlertPushWifiTipActivity.class,
                new Intent(app, AlertPushWifiTipActivity.class).putExtra("type", 2)).setup().get().isFinishing());
    }

    @Test
    public void uninstallRemovesTheAppAndItsRows() {
        push.send(appPush("U16", 16, 0));
        await(this::downloaded);
        // The copy is named by appName under the APP document directory. The uninstall test checks
        // that command 17 deletes it.
        File copy = new File(com.nq.mdm.operator.DocType.APP.getDir() + "/Seven.apk");
        assertTrue(copy.exists());
        // the user installs it
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.seven";
        info.versionName = "1.0";
        // Installing at version 1.0 stands for the user's install, so command 17 has an installed
        // package to remove.
        shadowOf(app.getPackageManager()).installPackage(info);

        // Command 17 reuses the same app payload with its own flow number. It removes the stored
        // rows and the copy first, and then asks for the uninstall screen.
        push.send(appPush("U17", 17, 0));
        await(() -> "1".equals(result("U17", 17)));
        assertEquals(0, appRows());
        assertFalse(copy.exists());
        Intent uninstall = nextActivity(AppUninstallActivity.class);
        Activity screen = Robolectric.buildActivity(AppUninstallActivity.class, uninstall).setup().get();
        // The uninstall screen starts the system delete prompt for a result. Its data URI names
        // the package to remove.
        Intent delete = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("package:com.example.seven", delete.getDataString());
        // the user confirms the system prompt
        shadowOf(app.getPackageManager()).deletePackage("com.example.seven");
        // Returning RESULT_OK after the package is gone is what leads to the 1006 request that the
        // test waits for.
        shadowOf(screen).receiveResult(delete, Activity.RESULT_OK, null);
        await(() -> server.countRequests(1006) > 0);
    }

    @Test
    public void fileIsDownloadedThenDeleted() {
        server.putFile("/files/guide.pdf", "manual".getBytes());
        // The target directory is given in the push itself, so the file lands at external storage
        // /docs/guide.pdf.
        String dir = Environment.getExternalStorageDirectory().getPath() + "/docs";
        push.send("{\"cmd\":[\"421\"],\"flownum\":\"F421\",\"dfs\":{\"docId\":\"31\",\"docType\":1,\"downloadFile\":"
                + "[{\"url\":\"" + server.url("/files/guide.pdf") + "\",\"fileName\":\"guide.pdf\",\"dir\":\"" + dir + "\"}]}}");
        File file = new File(dir, "guide.pdf");
        // Both conditions are waited for together, because the result and the file can appear in
        // either order.
        await(() -> file.exists() && "1".equals(result("F421", 421)));
        assertTrue(server.getHits().contains("GET /files/guide.pdf"));
        // the server hears the download result
        await(() -> server.countRequests(3601) > 0);

        // The delete command carries only the directory and file name, with no URL or doc id. The
        // test expects the file and its DATA_URI row both to be gone.
        push.send("{\"cmd\":[\"422\"],\"flownum\":\"F422\",\"dfs\":{\"downloadFile\":[{\"dir\":\"" + dir + "\",\"fileName\":\"guide.pdf\"}]}}");
        await(() -> "1".equals(result("F422", 422)));
        assertFalse(file.exists());
        try (Cursor c = app.getContentResolver().query(MdmProviderUris.DATA_URI, null, "NAME='guide.pdf'", null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void fileListAndLocationTrackReachTheServer() {
        server.putFile("/files/guide.pdf", "manual".getBytes());
        String dir = Environment.getExternalStorageDirectory().getPath() + "/docs";
        push.send("{\"cmd\":[\"421\"],\"flownum\":\"F1\",\"dfs\":{\"docId\":\"31\",\"docType\":1,\"downloadFile\":"
                + "[{\"url\":\"" + server.url("/files/guide.pdf") + "\",\"fileName\":\"guide.pdf\",\"dir\":\"" + dir + "\"}]}}");
        await(() -> "1".equals(result("F1", 421)));
        // Command 425 lists the stored files of docType 1. The last 3701 request must name the
        // file downloaded under F1.
        push.send("{\"cmd\":[\"425\"],\"flownum\":\"F2\",\"aps\":{\"docType\":1}}");
        await(() -> server.countRequests(3701) > 0);
        assertEquals("guide.pdf", server.lastRequest(3701).get("Name"));

        // the trajectory is switched on, and the device moves (the user granted location)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Command 33 turns the trajectory on with a 10 m distance, 1-minute sampling, 3 days kept
        // and reporting every 1.
        push.send("{\"cmd\":[\"33\"],\"flownum\":\"T1\",\"deviceTrajectory\":{\"deviceTrajectoryEnable\":\"1\","
                + "\"locationDistance\":10,\"locationFrequencyTime\":1,\"dataSaveDays\":3,\"reportFrequency\":1}}");
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The latitude sits in an array because the lambda below can only capture an effectively
        // final variable. Each round adds 0.01 degrees, about 1.1 km north, which is well over the
        // 10 m distance.
        double[] lat = { 31.20 };
        await(() -> {
            // a fix a minute, about 1 km apart
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat[0] += 0.01);
            fix.setLongitude(121.40);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(fix);
            return trackRows() >= 2;
        });
        push.send("{\"cmd\":[\"426\"],\"flownum\":\"T2\"}");
        // Command 426 uploads the track. The wait needs both the 3704 request and the local table
        // emptied, and the upload must carry at least two Latitude values.
        await(() -> server.countRequests(3704) > 0 && trackRows() == 0);
        assertTrue(server.lastRequest(3704).getAll("Latitude").size() >= 2);
    }

    private static NetworkInfo network(int type, String name, NetworkInfo.State state) {
        // The detailed state is CONNECTED only for the CONNECTED state and DISCONNECTED for any
        // other, and the network is always marked available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state);
        // This newInstance call takes no type name, so the name is written into the mTypeName
        // field, and getTypeName then returns "WIFI" or "MOBILE".
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    private int trackRows() {
        // Counts every stored track point, with no filter.
        try (Cursor c = app.getContentResolver().query(MdmProviderUris.LOCATION_PATH_URI, null, null, null, null)) {
            return c.getCount();
        }
    }
}

/*
 * Exercises the document screens against rows written straight into the provider's data table, as
 * a pushed document would leave them. openList walks from the type menu to the list screen and
 * returns that screen. runStartedServices plays the host's part: it runs each service the app asks
 * to start, keeping one instance per class in the services map across calls. The download test
 * combines these pieces. It clicks a row, pumps services until a 3601 report reaches the server,
 * checks the file, its SIZE and the notification, then drives a failing download whose report is
 * refused once and retried after the main looper is advanced five minutes.
 */
package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.PelnoZo.AppTestServer;
import com.PelnoZo.R;
import com.PelnoZo.WithServer;
import com.nq.mdm.operator.DocType;
import com.nq.mdm.operator.MdmProviderUris;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Documents: the type menu, the list of a type, a download with its result report (3601). */
public class DataListActivityTest extends WithServer {
    /**
     * The order must match the type menu, because openList uses the index in this array as the
     * menu row position.
     */
    private static final DocType[] TYPES = {DocType.FILE, DocType.APP, DocType.MAP, DocType.DC, DocType.ZD};

    /**
     * The map is keyed by service class name, so a second start of the same service reaches the
     * instance already created, as on a device.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** A row as a pushed document leaves it in the provider's data table. */
    private void insertRow(DocType type, String docId, String name, String url) {
        ContentValues values = new ContentValues();
        values.put("DOC_ID", docId);
        values.put("DOC_TYPE", type.getCode());
        // DEPLOY_TYPE and VERSION are fixed, so every row differs only by type, id, name and URL.
        values.put("DEPLOY_TYPE", 1);
        values.put("DIR", type.getDir());
        values.put("NAME", name);
        values.put("URL", url);
        values.put("PKG_NAME", "com.example." + docId);
        values.put("VERSION", "1.0");
        app.getContentResolver().insert(MdmProviderUris.DATA_URI, values);
    }

    /** The host's part: each service the app starts runs, one instance per class. */
    private void runStartedServices() {
        Intent intent;
        // The loop drains the started-service queue. Starts made while a service handles its
        // command are picked up by the same loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                try {
                    // A service is built and created only on its first start. Later intents go to
                    // the stored controller through withIntent.
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, services.size());
        }
    }

    private static View row(DataListActivity list, int position) {
        ListView view = (ListView) list.findViewById(R.id.listView_data);
        ListAdapter adapter = view.getAdapter();
        return adapter.getView(position, null, view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private ActivityController<DataListActivity> lastList;

    /**
     * The menu must not finish here, so openList needs a registered account. The clicked row's
     * position is passed as both position and id.
     */
    private DataListActivity openList(DocType type) {
        DataManagerActivity menu = Robolectric.buildActivity(DataManagerActivity.class).setup().get();
        assertFalse(menu.isFinishing());
        ListView types = (ListView) menu.findViewById(R.id.listView_func);
        int position = Arrays.asList(TYPES).indexOf(type);
        View row = types.getAdapter().getView(position, null, types);
        assertTrue(((ImageView) row.findViewById(R.id.imageView_icon)).getDrawable() instanceof BitmapDrawable);
        types.performItemClick(row, position, position);
        Intent opened = shadowOf(menu).getNextStartedActivity();
        // This empties the queued service starts, so a later runStartedServices runs only what the
        // list screen starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // what started before (registration starts MDMService) does not run here
        }
        assertEquals(DataListActivity.class.getName(), opened.getComponent().getClassName());
        // The controller is kept in lastList so the caller can destroy the activity and check that
        // its cursor closes.
        lastList = Robolectric.buildActivity(DataListActivity.class, opened).setup();
        return lastList.get();
    }

    private long size(String docId) {
        try (Cursor c = app.getContentResolver().query(MdmProviderUris.DATA_URI, new String[] {"SIZE"},
                "DOC_ID=?", new String[] {docId}, null)) {
            assertTrue(c.moveToFirst());
            // A null SIZE is returned as -1, which keeps "never set" apart from a size of zero.
            return c.isNull(0) ? -1 : c.getLong(0);
        }
    }

    @Test
    public void eachTypeListsItsRowsAndAnAppRowGoesToTheStore() throws Exception {
        // Without registration the menu finishes at once.
        assertTrue(Robolectric.buildActivity(DataManagerActivity.class).setup().get().isFinishing());
        Registration.register("alice", "secret1", "44190012345601");
        for (DocType type : TYPES) {
            // The doc id is "10" plus the type code. For APP the asserts below expect id "102" and
            // "/files/doc2".
            insertRow(type, "10" + type.getCode(), "doc" + type.getCode() + ".txt", server.url("/files/doc" + type.getCode()));
        }
        for (DocType type : TYPES) {
            DataListActivity list = openList(type);
            // The title and path are read through the decor view, so these ids are found anywhere
            // in the window.
            assertEquals(DocType.getTitle(type.getCode()), text(list.getWindow().getDecorView(), R.id.custom_title_txt));
            assertEquals(type.getDir(), text(list.getWindow().getDecorView(), R.id.textView_path));
            assertEquals(1, list.listView.getAdapter().getCount());
            View row = row(list, 0);
            assertEquals("doc" + type.getCode() + ".txt", text(row, R.id.textView_name));
            // Every fresh row shows the not-downloaded status text.
            assertEquals("未下载", text(row, R.id.textView_status));
            if (type == DocType.APP) {
                // For an app row the button does not download. It starts FileDownloadService with
                // action 1 and the row's id and URL.
                row.findViewById(R.id.button_download).performClick();
                Intent store = shadowOf(app).getNextStartedService();
                assertEquals(com.nq.mam.service.FileDownloadService.class.getName(), store.getComponent().getClassName());
                assertEquals(1, store.getIntExtra("action", 0));
                assertEquals("102", store.getStringExtra("id"));
                assertEquals(server.url("/files/doc2"), store.getStringExtra("url"));
            }
            // The cursor is taken before destroy so the test can check that destroying the screen
            // closes it.
            Cursor rows = ((CursorAdapter) list.listView.getAdapter()).getCursor();
            lastList.destroy();
            assertTrue(rows.isClosed());
        }
    }

    @Test
    public void documentIsDownloadedToItsDirAndReported() throws Exception {
        Registration.register("alice", "secret1", "44190012345601");
        // The seeded Random gives the same 70000 bytes on every run, and they are compared byte
        // for byte with the saved file.
        byte[] data = new byte[70000];
        new Random(1).nextBytes(data);
        server.putFile("/files/manual.pdf", data);
        insertRow(DocType.FILE, "107", "manual.pdf", server.url("/files/manual.pdf"));
        // "/files/missing.pdf" is never put on the server, so this row's download fails.
        insertRow(DocType.FILE, "108", "missing.pdf", server.url("/files/missing.pdf"));
        DataListActivity list = openList(DocType.FILE);

        // Row 0 must be manual.pdf, since the report that follows is checked for DocID 107.
        row(list, 0).findViewById(R.id.button_download).performClick();
        File file = new File(DocType.FILE.getDir(), "manual.pdf");
        // Each poll runs any newly started services, because nothing else starts them here. The
        // wait ends when exactly one 3601 report has arrived.
        assertTrue(AppTestServer.idleUntil(() -> {
            runStartedServices();
            return server.countRequests(3601) == 1;
        }, 15000));
        assertEquals("107", server.lastRequest(3601).get("DocID"));
        assertEquals("1", server.lastRequest(3601).get("Status"));
        assertTrue(Arrays.equals(data, Files.readAllBytes(file.toPath())));
        // No ".tmp" file is left beside the final file once the download is complete.
        assertFalse(new File(file.getPath() + ".tmp").exists());
        // SIZE is updated to the downloaded byte count, 70000.
        assertEquals(data.length, size("107"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                "manual.pdf下载成功".equals(n.extras.getString(Notification.EXTRA_TITLE))));
        // the download broadcast redraws the list
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getChildAt reads the view the list actually shows, so this proves the list was redrawn
        // and not just that the adapter would now build a "downloaded" row.
        assertEquals("已下载", text(list.listView.getChildAt(0), R.id.textView_status));

        // a URL that fails leaves no file, the row not downloaded, and reports the failure;
        // a report the server does not take is sent again 5 minutes later
        server.failNextHttp(3601, 503);
        row(list, 1).findViewById(R.id.button_download).performClick();
        // Two reports are expected here: the first is the earlier success, and the second is the
        // failure that the server refuses with 503.
        assertTrue(AppTestServer.idleUntil(() -> {
            runStartedServices();
            return server.countRequests(3601) == 2;
        }, 15000));
        // Every FileSyncThread is joined before the clock moves, so the retry is already scheduled
        // when the five minutes pass.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().equals("com.nq.mdm.service.FileSyncThread")) {
                t.join(10000);   // the failed report is done and its retry planned
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // The third 3601 request is the resent failure report, for DocID 108 with Status "0".
        assertTrue(server.awaitCount(3601, 3, 10000));
        assertEquals("108", server.lastRequest(3601).get("DocID"));
        assertEquals("0", server.lastRequest(3601).get("Status"));
        File missing = new File(DocType.FILE.getDir(), "missing.pdf");
        assertFalse(missing.exists() || new File(missing.getPath() + ".tmp").exists());
        // The row is rebuilt through the adapter, so the stored status is checked and not a stale
        // child view.
        assertEquals("未下载", text(row(list, 1), R.id.textView_status));
    }
}

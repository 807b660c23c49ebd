/*
 * Checks that tapping a row in the store's private list starts the detail screen with that app's
 * id. When the detail screen's first 1002 request fails, it shows its retry view. After retry it
 * fills in the title, version, description and download button. The real activities run while
 * AppTestServer.idleUntil turns the main looper, and the test reads back what the server received.
 */
package com.nq.mam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.PelnoZo.AppTestServer;
import com.PelnoZo.R;
import com.PelnoZo.WithServer;
import com.nq.mam.service.StoreHost;

import mdmserver.MdmServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The detail screen, opened from a store row, against the stand-in server (1002). */
public class AppDetailActivityTest extends WithServer {

    @Before
    public void setUp() throws Exception {
        // Registers the download service's binder before any activity binds to it.
        StoreHost.bindDownloadService();
    }

    private static String text(AppDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void rowOpensTheDetailWhichRetriesAfterAFailure() throws Exception {
        MdmServer.App mail = server.addApp(11, 1, "Mail Client", "com.example.mail", "1.0", server.url("/apk/mail.apk"));
        mail.description = "Reads the company mail.";
        MAMMainActivity store = Robolectric.buildActivity(MAMMainActivity.class,
                new Intent(app, MAMMainActivity.class)).setup().get();
        ListView list = store.privateList.listView;
        assertTrue(AppTestServer.idleUntil(() -> list.getAdapter().getCount() == 1, 30000));
        // Position 0 and id 11, the id given to addApp, are what the list's click listener
        // receives.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 11);
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("11", intent.getStringExtra("id"));

        // the first 1002 fails: the retry view; retry loads the detail
        server.failNext(1002, 2001, 0);
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        assertTrue(AppTestServer.idleUntil(() -> detail.retryLayout.getVisibility() == View.VISIBLE, 30000));
        detail.findViewById(R.id.btn_retry).performClick();
        assertTrue(AppTestServer.idleUntil(() -> text(detail, R.id.textView_detail_title).equals("Mail Client"), 30000));
        // Proves the retry sent a new request carrying the id taken from the intent's extra.
        assertEquals("11", server.lastRequest(1002).get("AppId"));
        assertEquals(app.getString(R.string.app_version, "1.0"), text(detail, R.id.textView_detail_version));
        assertEquals("Reads the company mail.", text(detail, R.id.textView_detail_description));
        assertEquals(app.getString(R.string.app_btn_download), text(detail, R.id.button_detail_action));
    }
}

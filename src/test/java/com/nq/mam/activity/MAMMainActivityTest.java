/*
 * Opens the store activity and checks the lists it fills and the broadcasts that move its pager.
 * Apps of type 1 go to the private list on page 0 and type 2 to the public list. The switch
 * broadcasts select pages 2, 1 and 0. A second test starts with no network and checks the retry
 * view and the empty pager. It then brings mobile data up and retries. Finally it sends the
 * disable broadcast and checks that a newly opened store shows the disabled message, with no retry
 * button and no pages.
 */
package com.nq.mam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.PelnoZo.AppTestServer;
import com.PelnoZo.R;
import com.PelnoZo.WithServer;
import com.nq.mam.service.StoreHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The store screen (the Apps tab), opened by its intent against the stand-in server. */
public class MAMMainActivityTest extends WithServer {

    @Before
    public void setUp() throws Exception {
        StoreHost.bindDownloadService();
    }

    /**
     * Each call builds and sets up a new activity from the same intent.
     */
    private MAMMainActivity open() {
        return Robolectric.buildActivity(MAMMainActivity.class, new Intent(app, MAMMainActivity.class)).setup().get();
    }

    /**
     * Inflates a new row for the position and reads its name label.
     */
    private static String name(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.textView_app_name)).getText().toString();
    }

    @Test
    public void storeListsTheInnerAppsOnPageZeroAndSwitchesPagesOnBroadcast() throws Exception {
        server.addApp(11, 1, "Mail Client", "com.example.mail", "1.0", server.url("/apk/mail.apk"));
        server.addApp(12, 1, "Notes Pad", "com.example.notes", "2.1", server.url("/apk/notes.apk"));
        server.addApp(21, 2, "Public Game", "com.example.game", "1.0", server.url("/apk/game.apk"));
        MAMMainActivity store = open();
        ListView inner = store.privateList.listView;
        ListView third = store.publicList.listView;
        // Both lists must be loaded before their rows are read.
        assertTrue(AppTestServer.idleUntil(() -> inner.getAdapter().getCount() == 2
                && third.getAdapter().getCount() == 1, 30000));
        assertEquals(0, store.viewPager.getCurrentItem());
        assertEquals("Mail Client", name(inner, 0));
        assertEquals("Notes Pad", name(inner, 1));
        assertEquals("Public Game", name(third, 0));

        app.sendBroadcast(new Intent("com.nq.mam.broadcast.appswitchtoupdate"));
        // Turns the main looper with no wait, so the broadcast is handled before the page is
        // checked.
        AppTestServer.idleUntil(() -> true, 0);
        assertEquals(2, store.viewPager.getCurrentItem());
        assertTrue(store.tabUpdate.isSelected());
        // appType "2" selects page 1, and appType "1" below selects page 0.
        app.sendBroadcast(new Intent("com.nq.mam.broadcast.appswitchtoapp").putExtra("appType", "2"));
        AppTestServer.idleUntil(() -> true, 0);
        assertEquals(1, store.viewPager.getCurrentItem());
        app.sendBroadcast(new Intent("com.nq.mam.broadcast.appswitchtoapp").putExtra("appType", "1"));
        AppTestServer.idleUntil(() -> true, 0);
        assertEquals(0, store.viewPager.getCurrentItem());
    }

    @Test
    public void offlineStoreRetriesAndDisabledStoreSaysSo() throws Exception {
        server.addApp(11, 1, "Mail Client", "com.example.mail", "1.0", server.url("/apk/mail.apk"));
        // With both networks down there is no active network, so the store opens offline.
        StoreHost.networks(false, false);
        MAMMainActivity store = open();
        View retry = store.findViewById(R.id.btn_retry);
        // The visibility is checked on the container that holds the retry button.
        assertEquals(View.VISIBLE, ((View) retry.getParent()).getVisibility());
        assertEquals(0, store.viewPager.getAdapter().getCount());
        // Mobile data up and Wi-Fi down makes mobile the active network before retry is tapped.
        StoreHost.networks(true, false);
        retry.performClick();
        assertEquals(View.VISIBLE, store.viewPager.getVisibility());
        assertTrue(AppTestServer.idleUntil(() -> store.privateList.listView.getAdapter().getCount() == 1, 30000));

        // setPackage limits the broadcast to this app's receivers.
        app.sendBroadcast(new Intent("com.nq.mdm.broadcast.disablemam").setPackage(app.getPackageName()));
        AppTestServer.idleUntil(() -> true, 0);
        // A new store is opened so that the test checks what a store shows when it is opened after
        // disabling.
        MAMMainActivity disabled = open();
        assertEquals(app.getString(R.string.txt_mam_disabled),
                ((TextView) disabled.findViewById(R.id.textView_empty)).getText().toString());
        assertEquals(View.GONE, disabled.findViewById(R.id.btn_retry).getVisibility());
        assertEquals(0, disabled.viewPager.getAdapter().getCount());
    }
}

package com.nq.mam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.PelnoZo.AppTestRunner;
import com.PelnoZo.AppTestServer;
import com.PelnoZo.R;

import mdmserver.MdmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class MAMMainActivityTest {
    private MdmServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestServer.start();
        com.nq.mam.service.StoreServices.bindDownloadService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void storeListsTheInnerAppsOnPageZero() throws Exception {
        server.addApp(11, 1, "Mail Client", "com.example.mail", "1.0", server.url("/apk/mail.apk"));
        server.addApp(12, 1, "Notes Pad", "com.example.notes", "2.1", server.url("/apk/notes.apk"));
        server.addApp(21, 2, "Public Game", "com.example.game", "1.0", server.url("/apk/game.apk"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MAMMainActivity.class);
        MAMMainActivity activity = Robolectric.buildActivity(MAMMainActivity.class, intent).setup().get();
        ListView list = activity.privateList.listView;
        assertTrue(AppTestServer.idleUntil(() -> list.getAdapter().getCount() == 2, 10000));
        assertEquals(0, activity.viewPager.getCurrentItem());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Mail Client", ((TextView) row.findViewById(R.id.textView_app_name)).getText().toString());
        System.out.println("REQ " + server.getRequests());
    }
}

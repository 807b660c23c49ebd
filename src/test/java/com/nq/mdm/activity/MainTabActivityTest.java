/*
 * Builds the tabbed main screen and its home tab, checks the intents and indicators that wire each
 * tab to its screen, and covers the broadcasts and intent extras that close the screen. The home
 * test changes the server's device names and client-upgrade offer. It then follows the 3002 name
 * load and the 3115 upgrade dialog through to a DownloadManager entry.
 */
package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.PelnoZo.AppTestServer;
import com.PelnoZo.R;
import com.PelnoZo.WithServer;
import com.nq.mam.activity.MAMMainActivity;
import com.nq.mdm.policy.DeviceInfo;

import mdmserver.MdmServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

/** The tabbed main screen (started by intent) and its home tab. */
public class MainTabActivityTest extends WithServer {

    @Test
    public void showsFourTabsAndClosesOnExit() {
        // fromUpdateNotify selects the apps tab as the starting tab.
        Intent intent = new Intent(app, MainTabActivity.class).putExtra("fromUpdateNotify", true);
        ActivityController<MainTabActivity> controller =
                Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        MainTabActivity activity = controller.get();
        ShadowTabHost tabs = shadowOf(activity.tabHost);
        // The titles and screens arrays are paired by index, and each tab's tag is its title
        // string.
        int[] titles = { R.string.main_tab_device, R.string.main_tab_msg, R.string.main_tab_app,
                R.string.main_tab_setting };
        Class<?>[] screens = { HomeActivity.class, MsgCenterOldActivity.class, MAMMainActivity.class,
                VpnListActivity.class };
        for (int i = 0; i < 4; i++) {
            TabHost.TabSpec spec = tabs.getSpecByTag(app.getString(titles[i]));
            assertEquals(screens[i].getName(),
                    shadowOf(spec).getContentAsIntent().getComponent().getClassName());
            assertEquals(app.getString(titles[i]), ((TextView) shadowOf(spec).getIndicatorAsView()
                    .findViewById(R.id.tab_title)).getText().toString());
        }
        // opened from an update notice: the apps tab, which gets the notice flag
        assertEquals(app.getString(R.string.main_tab_app), activity.tabHost.getCurrentTabTag());
        // Only the selected tab's content intent is checked for the passed-on flag.
        assertTrue(shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent()
                .getBooleanExtra("fromUpdateNotify", false));

        assertFalse(activity.isFinishing());
        app.sendBroadcast(new Intent("com.nq.mdm.broadcast.disablemam"));
        // The result of idleUntil is ignored, and the assertion below reports a timeout.
        AppTestServer.idleUntil(activity::isFinishing, 1000);
        assertTrue(activity.isFinishing());

        MainTabActivity second = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(app, MainTabActivity.class)).setup().get();
        // toBeFinished on a new intent finishes an already running screen.
        second.onNewIntent(new Intent(app, MainTabActivity.class).putExtra("toBeFinished", true));
        assertTrue(second.isFinishing());
    }

    @Test
    public void homeShowsNamesAndOffersTheUpgrade() throws Exception {
        Registration.register("alice", "secret1", "44190012345601");
        // Every server-side device is renamed, so whichever record 3002 returns carries the name.
        for (MdmServer.Device device : server.getDevices()) {
            device.name = "Office phone";
        }
        // The offered version code is one above the installed one, so the app treats it as newer
        // and offers it.
        server.setClientUpgrade(DeviceInfo.getVersionCode(app) + 1, 1024, "",
                server.url("/files/update.apk"), "Version 2 is out");

        // The earlier dialog is kept so that a new one can be detected by identity.
        android.app.Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue("no names from 3002", AppTestServer.idleUntil(
                () -> "Office phone".equals(home.deviceNameText.getText().toString()), 10000));
        assertEquals("alice", home.userNameText.getText().toString());
        assertEquals(R.drawable.homepage_main_ok, shadowOf(home.statusImage.getDrawable()).getCreatedFromResId());

        assertTrue("no upgrade offer from 3115", AppTestServer.idleUntil(
                () -> ShadowAlertDialog.getLatestAlertDialog() != before, 10000));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 2 is out", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's work enqueue the download before the query.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        android.database.Cursor download = manager.query(new DownloadManager.Query());
        assertEquals(1, download.getCount());
        download.moveToFirst();
        assertEquals(server.url("/files/update.apk"),
                download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
        download.close();
    }
}

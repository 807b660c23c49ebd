/*
 * Tests the home grid that registration opens. registeredHome registers an account and builds the
 * exact intent the register screen started. The tests check the account texts and open each grid
 * item. They also check that the exit broadcast closes the screen, that a missing account file
 * leaves the stored password hash untouched, and that an offline first start asks the launcher for
 * a shortcut only once.
 */
package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.PelnoZo.AppTestServer;
import com.PelnoZo.R;
import com.PelnoZo.RegCenter;
import com.PelnoZo.WithServer;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home grid, opened by registration. */
public class NewMainActivityTest extends WithServer {

    /** Registers and opens the screen registration opens. */
    private ActivityController<NewMainActivity> registeredHome() throws Exception {
        // The number ends in "07", which the region text is later checked against.
        RegisterActivity register = Registration.register("alice", "secret1", "44190012345607");
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NewMainActivity.class, next).setup();
    }

    @Test
    public void showsTheAccountAndOpensEachGridItemThenClosesOnExit() throws Exception {
        NewMainActivity home = registeredHome().get();
        assertEquals("Welcome, alice", ((TextView) home.findViewById(R.id.welcomeText)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.regionText)).getText().toString().endsWith("07"));
        // The tenant text matches the number's first four digits, 4419.
        assertEquals("Tenant 4419", ((TextView) home.findViewById(R.id.sectionText)).getText().toString());

        GridView grid = (GridView) home.findViewById(R.id.gridView_main);
        // The targets are indexed by grid position. Null marks the update item, which starts no
        // screen.
        Class<?>[] targets = {MsgCenterActivity.class, DataManagerActivity.class, SystemManagerActivity.class,
                SystemSettingActivity.class, null, AboutActivity.class};
        for (int i = 0; i < targets.length; i++) {
            // The items are laid out again on each pass, so getChildAt returns a view after the
            // previous click.
            shadowOf(grid).populateItems();
            assertTrue(((ImageView) grid.getChildAt(i).findViewById(R.id.itemImage)).getDrawable() instanceof BitmapDrawable);
            grid.performItemClick(grid.getChildAt(i), i, i);
            if (targets[i] == null) {
                // the update item asks the update server for the latest client version
                assertTrue(AppTestServer.idleUntil(() -> server.getHits().stream()
                        .anyMatch(h -> h.endsWith("/mdm/update")), 10000));
                continue;
            }
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(targets[i].getName(), opened.getComponent().getClassName());
        }

        home.sendBroadcast(new Intent("com.nq.mdm.broadcast.exit"));
        AppTestServer.idleUntil(home::isFinishing, 1000);
        assertTrue(home.isFinishing());
    }

    @Test
    public void missingAccountFileLeavesThePasswordAlone() throws Exception {
        ActivityController<NewMainActivity> controller = registeredHome();
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        // The stored hash is kept so the check below can prove LoginThread did not change it.
        String hash = prefs.getString("user_password_key");
        assertTrue(controller.get().getFileStreamPath("mdm_auto_account.xml").delete());

        controller.stop().start();   // onStart runs LoginThread
        // Every LoginThread is joined, so its work has finished before the password is read back.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof LoginThread) {
                t.join(5000);
            }
        }
        assertEquals(hash, prefs.getString("user_password_key"));
    }

    @Test
    public void firstOfflineStartAsksForTheShortcutOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the device counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        Robolectric.buildActivity(NewMainActivity.class).setup();
        // Two seconds of main-looper time let the delayed shortcut request go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent shortcut = shortcutRequest(app);
        assertNotNull(shortcut);
        assertEquals(RegCenter.class.getName(), ((Intent) shortcut
                .getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());

        // After clearing, a second start with a longer wait must broadcast no new shortcut
        // request.
        shadowOf(app).clearBroadcastIntents();
        Robolectric.buildActivity(NewMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shortcutRequest(app));
    }

    /**
     * Returns the first launcher install-shortcut broadcast, or null if none was sent.
     */
    private static Intent shortcutRequest(Application app) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }
}

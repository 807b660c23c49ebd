/*
 * Tests the system management screen after Registration.register has left a registered account on
 * the server and the device. Each test opens the screen, presses a button that shows an
 * AlertDialog, fills its fields and presses through press, which also runs the main looper so
 * posted work happens. Server outcomes are awaited with idleUntil and checked in the server's
 * recorded requests and device records; local outcomes are checked in preferences, AppSettings and
 * the saved accounts.
 */
package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.PelnoZo.AppTestServer;
import com.PelnoZo.R;
import com.PelnoZo.RegCenter;
import com.PelnoZo.RegManage;
import com.PelnoZo.WithServer;
import com.nq.mam.install.FileUtil;
import com.nq.mdm.activity.push.AppSettings;
import com.nq.mdm.net.response.info.UserInfo;
import com.nq.mdm.policy.PasswordHasher;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mdmserver.MdmServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** System management (grid item 2): unregister, password change, region codes. */
public class SystemManagerTest extends WithServer {
    private static SystemManagerActivity openScreen() {
        // setup runs the activity to resumed so its buttons exist.
        return Robolectric.buildActivity(SystemManagerActivity.class).setup().get();
    }

    /** Presses a dialog button (through the dialog's own listener) and runs what it posts. */
    private static void press(AlertDialog dialog, int which) {
        // performClick on the button view runs the dialog's own listener even while the button is
        // hidden on screen.
        dialog.getButton(which).performClick();
        // Runs what the click posted to the main looper, such as a dismissal or a follow-up
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestMessage() {
        // Returns null when the dialog has no message, so comparisons need no null check.
        CharSequence message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
        return message == null ? null : message.toString();
    }

    @Test
    public void unregisterAsksThePasswordThenEndsRegistrationAndReturnsToTheSplash() throws Exception {
        Registration.register("alice", "secret1", "44190012345601");
        SystemManagerActivity screen = openScreen();
        screen.findViewById(R.id.btn_unregister).performClick();
        // title and button texts are blank (hidden strings), so the buttons stay hidden on screen;
        // their listeners are pressed here
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText password = dialog.findViewById(R.id.editText_pwd);
        TextView error = dialog.findViewById(R.id.textView_error);
        // The error text starts hidden, before any attempt.
        assertEquals(View.INVISIBLE, error.getVisibility());

        password.setText("wrong");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // A wrong password is refused locally: the error appears and no 3108 request is sent.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(0, server.countRequests(3108));

        password.setText("secret1");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // the splash opens once the reply is in; the main screen that registration opened may be
        // queued ahead of it
        List<String> started = new ArrayList<>();
        // Collects every started intent, because the NewMainActivity started by registration may
        // come before the splash.
        assertTrue(AppTestServer.idleUntil(() -> {
            for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                started.add(next.getComponent().getClassName());
            }
            return started.contains(RegCenter.class.getName());
        }, 10000));
        assertTrue(screen.isFinishing());
        MdmServer.Request request = server.lastRequest(3108);
        // The 3108 request carries Status 0 and FromLogout 1; afterwards the device is
        // unregistered both on the server and in AppSettings.
        assertEquals("0", request.get("Status"));
        assertEquals("1", request.get("FromLogout"));
        assertFalse(server.getDevices().get(0).registered);
        assertFalse(AppSettings.getInstance(screen).isDeviceRegistered());
    }

    @Test
    public void passwordChangeChecksTheOldPasswordAndFollowsTheServer() throws Exception {
        Registration.register("alice", "secret1", "44190012345601");
        SystemManagerActivity screen = openScreen();
        screen.findViewById(R.id.btn_change_pwd).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.user_old_password)).setText("bad");
        ((EditText) dialog.findViewById(R.id.user_new_password)).setText("secret2");
        ((EditText) dialog.findViewById(R.id.user_repeat_password)).setText("secret2");
        // A wrong old password is refused before sending: orig_password_error is shown and no 3603
        // request goes out.
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(screen.getString(R.string.orig_password_error), latestMessage());
        assertEquals(0, server.countRequests(3603));

        // the same dialog is still there: refused by the server, then accepted
        ((EditText) dialog.findViewById(R.id.user_old_password)).setText("secret1");
        // Queues a refusal for the next 3603 request.
        server.failNext(3603, 2, 0);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        String failed = screen.getString(R.string.admin_receiver_status_pw_failed);
        assertTrue(AppTestServer.idleUntil(() -> failed.equals(latestMessage()), 10000));
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        // After the refusal the stored hash is still the one for secret1.
        assertEquals(PasswordHasher.hash("secret1"), prefs.getString("user_password_key"));

        // The same fields are pressed again, and this time the server accepts.
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        String done = screen.getString(R.string.admin_receiver_status_pw_succeeded);
        assertTrue(AppTestServer.idleUntil(() -> done.equals(latestMessage()), 10000));
        MdmServer.Request request = server.lastRequest(3603);
        assertEquals("alice", request.get("UserName"));
        // The request sends the old password's hash as UserPassword; the new hash ends up both on
        // the server's device and in preferences.
        assertEquals(PasswordHasher.hash("secret1"), request.get("UserPassword"));
        assertEquals(PasswordHasher.hash("secret2"), server.getDevices().get(0).password);
        assertEquals(PasswordHasher.hash("secret2"), prefs.getString("user_password_key"));
        // The dialog closes only after the change succeeds.
        assertFalse(screen.passwordDialog.isShowing());
    }

    @Test
    public void regionCodesAreAddedAndDeletedThroughTheServer() throws Exception {
        // Registers with the 16-digit region code 4419001010010101.
        Registration.register("alice", "secret1", "4419001010010101");
        SystemManagerActivity screen = openScreen();
        screen.findViewById(R.id.btn_reg_manage).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        RegManage manage = Robolectric.buildActivity(RegManage.class, intent).setup().get();
        ListView list = manage.findViewById(R.id.listView);
        // The list starts with the one code from registration.
        assertEquals(1, list.getAdapter().getCount());

        // The add dialog appears after a delayed post; moving the clock 200 ms ahead shows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // the add dialog opens
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        EditText code = add.findViewById(R.id.editText_reg);
        // The field is prefilled with "441900101", which matches the first nine digits of the
        // registered code.
        assertEquals("441900101", code.getText().toString());
        // Appending 00202 gives 44190010100202, which is sent as NewRegCode in a 3702 request.
        code.append("00202");
        press(add, AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppTestServer.idleUntil(() -> list.getAdapter().getCount() == 2, 10000));
        assertEquals("44190010100202", server.lastRequest(3702).get("NewRegCode"));
        assertTrue(server.getDevices().get(0).regionCodes.contains("44190010100202"));

        // Deletes row 1, the code just added.
        list.getAdapter().getView(1, null, list).findViewById(R.id.button_del).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppTestServer.idleUntil(() -> list.getAdapter().getCount() == 1, 10000));
        // The deletion goes out as a 3703 request listing that code in DelRegCodeList.
        assertEquals("44190010100202", server.lastRequest(3703).get("DelRegCodeList"));
        assertFalse(server.getDevices().get(0).regionCodes.contains("44190010100202"));
        // The saved account keeps only the original code after the add and delete.
        UserInfo account = (UserInfo) FileUtil.loadAccounts(manage).get(0);
        assertEquals(java.util.Collections.singletonList("4419001010010101"), account.regionCodes);
    }
}

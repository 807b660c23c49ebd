/*
 * Tests the VPN tab and the policy screen using a policy delivered by PushChannel after @Before
 * has registered the device. The policy JSON carries command 22, flow number F22, a removal
 * password and one PPTP profile. pushVpnPolicy sends it and waits until the policy table has a
 * row. rows reads one provider column, and tests assert on it so they check stored data as well as
 * what the lists show.
 */
package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.PelnoZo.AppTestServer;
import com.PelnoZo.R;
import com.PelnoZo.WithServer;
import com.nq.mdm.operator.MdmProviderUris;
import com.nq.mdm.service.PushChannel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The VPN tab and the policy list behind its menu, fed by a pushed VPN policy. */
public class VpnListActivityTest extends WithServer {
    /**
     * isRemovable 1 and RemovalPassword letmeout are what the removal test relies on; the
     * profile's server is what the edit test changes.
     */
    private static final String VPN_POLICY = "{\"cmd\":[\"22\"],\"flownum\":\"F22\",\"name\":\"Office VPN\","
            + "\"description\":\"vpn\",\"isRemovable\":\"1\",\"RemovalPassword\":\"letmeout\","
            + "\"vpn\":[{\"name\":\"Office\",\"type\":\"PPTP\",\"server\":\"vpn.example.com\","
            + "\"username\":\"alice\",\"password\":\"pw\"}]}";

    @Before
    public void setUp() throws Exception {
        // Every test starts from a registered device.
        Registration.register("alice", "secret1", "44190012345601");
    }

    /** The push server delivers the policy. */
    private void pushVpnPolicy() {
        PushChannel push = new PushChannel();
        push.send(VPN_POLICY);
        // push.until polls the condition for up to 10000 ms.
        assertTrue("the pushed policy was not stored", push.until(
                () -> rows(MdmProviderUris.POLICY_INFOS, "FLOW_NUM") != null, 10000));
    }

    private static void idle() {
        // Runs main-looper work posted by a dialog button.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String rows(android.net.Uri uri, String column) {
        // Ordering by _id keeps the joined string in a stable order.
        Cursor c = app.getContentResolver().query(uri, new String[] { column }, null, null, "_id");
        StringBuilder names = new StringBuilder();
        while (c.moveToNext()) {
            // A comma goes only between values, so two rows read as "a,b".
            names.append(names.length() == 0 ? "" : ",").append(c.getString(0));
        }
        c.close();
        // No rows gives null, which lets tests assert an empty table as null.
        return names.length() == 0 ? null : names.toString();
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds a fresh row view on each call to read its current text.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void pushedProfileIsListedAndEdited() {
        VpnListActivity activity = Robolectric.buildActivity(VpnListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView_vpn);
        // The list is empty before the push.
        assertEquals(0, list.getAdapter().getCount());

        pushVpnPolicy();
        // The list reloads on its own after the push, without reopening the screen.
        assertTrue("vpn.connectivity did not reload the list",
                AppTestServer.idleUntil(() -> list.getAdapter().getCount() == 1, 10000));
        assertEquals("Office", rowText(list, 0, R.id.radioActive));
        assertEquals(app.getString(R.string.notconnected), rowText(list, 0, R.id.textView_vpn_state));

        View row = list.getAdapter().getView(0, null, list);
        // Calls the long-click listener directly; it opens an edit dialog filled from the stored
        // profile.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText name = dialog.findViewById(R.id.editText_vpn_name);
        EditText host = dialog.findViewById(R.id.editText_vpn_server);
        assertEquals("vpn.example.com", host.getText().toString());
        name.setText("Head office");
        host.setText("vpn2.example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Head office", rowText(list, 0, R.id.radioActive));
        // The edit is saved to the provider, not only shown in the row.
        assertEquals("vpn2.example.com", rows(MdmProviderUris.VPN_LIST, "SERVER"));

        // the switch hands the connection to the system VPN settings
        android.widget.ToggleButton toggle = list.getAdapter().getView(0, null, list).findViewById(R.id.toggle_vpn);
        // The switch starts the system VPN settings screen.
        toggle.performClick();
        assertEquals(android.provider.Settings.ACTION_VPN_SETTINGS,
                shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void policyIsRemovedWithItsPassword() {
        pushVpnPolicy();
        VpnListActivity vpn = Robolectric.buildActivity(VpnListActivity.class).setup().get();
        ListView menu = vpn.findViewById(R.id.listView_menu);
        // Menu item 0 opens PolicyConfigActivity.
        menu.performItemClick(null, 0, 0);
        Intent open = shadowOf(vpn).getNextStartedActivity();
        assertEquals(PolicyConfigActivity.class.getName(), open.getComponent().getClassName());

        PolicyConfigActivity policies = Robolectric.buildActivity(PolicyConfigActivity.class, open).setup().get();
        ListView list = policies.getListView();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Office VPN", rowText(list, 0, R.id.textView_name));
        // Delete opens a password dialog whose input field has view id 1.
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_del).performClick();

        // a wrong password is refused and asked again
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(1)).setText("guess");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog refused = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // A wrong password brings a refusal dialog; its OK leads back to the password dialog, and
        // the policy stays stored.
        assertEquals(app.getString(R.string.policy_delete_pwd_error_content), shadowOf(refused).getMessage().toString());
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("F22", rows(MdmProviderUris.POLICY_INFOS, "FLOW_NUM"));

        ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(1)).setText("letmeout");
        // The right password brings a confirmation dialog, whose OK does the removal.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Removing the policy also removes its VPN profile, and both lists empty without being
        // reopened.
        assertEquals(null, rows(MdmProviderUris.POLICY_INFOS, "FLOW_NUM"));
        assertEquals(null, rows(MdmProviderUris.VPN_LIST, "NAME"));
        assertEquals(0, list.getAdapter().getCount());
        ListView vpnList = vpn.findViewById(R.id.listView_vpn);
        assertEquals(0, vpnList.getAdapter().getCount());
    }
}

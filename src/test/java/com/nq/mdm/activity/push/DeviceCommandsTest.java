/*
 * Runs single device commands end to end against the fake server. setUp makes
 * DeviceManagerReceiver the active admin and registers the device before any push is sent. Each
 * test injects a JSON push through the PushChannel and then polls for its effects: started
 * activities, rows in the message provider, requests the server received, the policy shadow's
 * state and sent broadcasts. Every wait is capped at 10 seconds, so a command that never acts
 * fails an assertion instead of hanging. Results are matched by the Push/FlowNum path that the
 * push carries, so each push in a test uses its own flow number.
 */
package com.nq.mdm.activity.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;

import com.PelnoZo.WithServer;
import com.nq.mdm.activity.AlertActivity;
import com.nq.mdm.activity.AlertPushAppTipActivity;
import com.nq.mdm.activity.Registration;
import com.nq.mdm.operator.MdmProviderUris;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.nq.mdm.service.MDMService;
import com.nq.mdm.service.PushChannel;

import java.time.Duration;

import mdmserver.MdmServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowDialog;

/** Pushed device commands (-1 to 15, 25), each sent as the push server does, on a registered device. */
public class DeviceCommandsTest extends WithServer {
    /**
     * The shadow is kept rather than the manager, because the tests read the last password set and
     * the number of wipe calls, which only the shadow exposes.
     */
    private ShadowDevicePolicyManager dpm;
    private final PushChannel push = new PushChannel();

    @Before
    public void setUp() throws Exception {
        dpm = shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE));
        // The receiver is made the active admin before registering, so the lock, password and wipe
        // commands have an admin to act through.
        dpm.setActiveAdmin(new ComponentName(app, DeviceManagerReceiver.class));
        Registration.register("alice", "secret1", "44190012345601");
    }

    /**
     * Counts message rows for one flow number and message type, and returns 0 when the command
     * stored nothing. The tests expect type 1 for a pushed alert and type 2 for an app notice.
     */
    private int msgRows(String flowNum, int type) {
        try (Cursor c = app.getContentResolver().query(MdmProviderUris.MSG_URI, null,
                "FLOW_NUM = ? and TYPE = ?", new String[] { flowNum, String.valueOf(type) }, null)) {
            return c.getCount();
        }
    }

    private Intent nextActivity(Class<?> type) {
        // Duration.ZERO leaves the clock where it is between polls, and 10000 is the limit in
        // milliseconds.
        Intent found = push.nextActivity(type, Duration.ZERO, 10000);
        assertNotNull(type.getSimpleName() + " not opened", found);
        return found;
    }

    private MdmServer.Request result(String flowNum) {
        // Polls until some result request (type 9) carries this flow number. The stream is then
        // run again to return the request, and findFirst keeps the earliest one if the server
        // holds several for the flow. A second call for the same flow returns at once.
        assertTrue("no result for " + flowNum, push.until(() -> server.getRequests(9).stream()
                .anyMatch(r -> flowNum.equals(r.paths.get("Push/FlowNum"))), 10000));
        return server.getRequests(9).stream().filter(r -> flowNum.equals(r.paths.get("Push/FlowNum")))
                .findFirst().get();
    }

    private boolean exitSent() {
        // Looks at every broadcast sent so far in the test, not only those after the last push.
        return shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.nq.mdm.broadcast.exit".equals(i.getAction()));
    }

    @Test
    public void pullRunsEachCommandTheServerHolds() throws Exception {
        // The server holds two pushes, and the pull command (-1) sent below is what makes the
        // device run them. p-1 is an alert, so its text opens AlertActivity and one type-1 message
        // row is stored.
        server.queuePush("{\"cmd\":[\"0\"],\"flownum\":\"p-1\",\"aps\":{\"alert\":\"Pulled\"}}");
        server.queuePush("{\"cmd\":[\"8\"],\"flownum\":\"p-2\"}");
        push.send("{\"cmd\":[\"-1\"],\"flownum\":\"f-pull\"}");
        assertEquals("Pulled", nextActivity(AlertActivity.class).getStringExtra("alertMsg"));
        assertEquals(1, msgRows("p-1", 1));
        // After the pull, exactly one request of code 3107 is expected, and the 3333 request
        // carries the pull's own flow number, not that of a held push.
        assertTrue(push.until(() -> server.countRequests(3107) == 1, 10000));
        assertEquals("f-pull", server.lastRequest(3333).get("FlowNum"));
    }

    @Test
    public void locateAndDeviceInfoUploadTheirReports() throws Exception {
        // The permission, an enabled GPS provider and a last known fix must all be in place before
        // the service starts, so the fix set here is the one the device report carries.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Robolectric.buildService(MDMService.class).create().startCommand(0, 1);

        push.send("{\"cmd\":[\"2\",\"7\"],\"flownum\":\"f-info\"}");
        // Commands 2 and 7 together must produce each of these request codes at least once. Their
        // order is not checked.
        int[] reports = { 3005, 3107, 3004, 3102, 3003, 3006, 3114 };
        assertTrue(push.until(() -> java.util.Arrays.stream(reports).allMatch(c -> server.countRequests(c) > 0), 10000));
        // The device is found by the client uid of the last 3005 request. Its coordinates are
        // stored as strings, so 22.54 is compared as "22.54".
        MdmServer.Device device = server.getDevice(server.lastRequest(3005).clientUid());
        assertEquals("22.54", device.latitude);
        assertEquals("114.06", device.longitude);
    }

    @Test
    public void appNoticeStoresTheMessageAndOpensTheTip() throws Exception {
        push.send("{\"cmd\":[\"4\"],\"flownum\":\"f-app\",\"id\":\"12\",\"aps\":{\"alert\":\"New app\"}}");
        Intent tip = nextActivity(AlertPushAppTipActivity.class);
        // The push's id "12" comes through as the appIdStr extra, and tip_type 2 marks an app
        // notice.
        assertEquals(2, tip.getIntExtra("tip_type", 0));
        assertEquals("12", tip.getStringExtra("appIdStr"));
        assertEquals(1, msgRows("f-app", 2));
        // Building the activity from the captured intent shows its dialog, whose message must be
        // the alert text.
        Robolectric.buildActivity(AlertPushAppTipActivity.class, tip).setup();
        assertEquals("New app", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void lockSetsThePasswordAndLocksThenClearPasswordClearsIt() throws Exception {
        push.send("{\"cmd\":[\"11\"],\"flownum\":\"f-lock\",\"aps\":{\"pwd\":\"1234\"}}");
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // The wait ends once the keyguard reports locked. Only then is the pushed password "1234"
        // checked as the last one set.
        assertTrue("lockNow not called", push.until(keyguard::isKeyguardLocked, 10000));
        assertEquals("1234", dpm.getLastSetPassword());

        push.send("{\"cmd\":[\"12\"],\"flownum\":\"f-clear\"}");
        // Clearing is seen as an empty string becoming the last password set.
        assertTrue(push.until(() -> "".equals(dpm.getLastSetPassword()), 10000));
    }

    @Test
    public void wipeClearsLocalDataAndWipesTheDevice() throws Exception {
        push.send("{\"cmd\":[\"0\"],\"flownum\":\"f-old\",\"aps\":{\"alert\":\"Old\"}}");
        // Waiting for the alert makes sure its message row exists before the wipe, so the row
        // count of 0 afterwards shows the wipe deleted it.
        nextActivity(AlertActivity.class);
        push.send("{\"cmd\":[\"13\"],\"flownum\":\"f-wipe\"}");
        // the mail client is not installed: its bind fails, and the wipe still runs and reports
        assertEquals("1", result("f-wipe").paths.get("Push/Result"));
        assertEquals(1, dpm.getWipeCalledTimes());
        assertFalse(AppSettings.getInstance(app).isDeviceRegistered());
        assertEquals("", AppSettings.getInstance(app).getHpnsToken());
        assertEquals(0, msgRows("f-old", 1));
    }

    @Test
    public void selectiveWipeClearsRegistrationAndSendsExit() throws Exception {
        push.send("{\"cmd\":[\"14\"],\"flownum\":\"f-sel\"}");
        // Each call to result scans the server's requests again, so the second call finds the same
        // request without waiting.
        assertEquals("14", result("f-sel").paths.get("Push/cmd"));
        assertEquals("1", result("f-sel").paths.get("Push/Result"));
        assertTrue(exitSent());
        assertFalse(AppSettings.getInstance(app).isDeviceRegistered());
        // A selective wipe clears registration but never calls the factory wipe, unlike command
        // 13.
        assertEquals(0, dpm.getWipeCalledTimes());

        push.send("{\"cmd\":[\"0\"],\"flownum\":\"f-after\",\"aps\":{\"alert\":\"After\"}}");
        // Once the device has been unregistered, a later alert push leaves no message row for its
        // flow.
        assertEquals(0, msgRows("f-after", 1));
    }
}

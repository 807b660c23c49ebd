/*
 * Drives the push channel end to end: push-token upload when MDMService starts, pushed JSON
 * messages passed to the app, and command 9 result reports with a retry after reconnect.
 * PushChannel injects messages and waits on the push thread. The server from WithServer records
 * uploads and can be told to fail the next request. Every test except the unregistered one first
 * registers a device, since messages are dropped without a registration.
 */
package com.nq.mdm.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.PelnoZo.AppTestServer;
import com.PelnoZo.WithServer;
import com.nq.mdm.activity.AlertActivity;
import com.nq.mdm.activity.Registration;
import com.nq.mdm.operator.MdmProviderUris;
import com.nq.mdm.policy.SharedPreferenceUtil;
import com.nq.mdm.service.MDMService;
import com.nq.mdm.service.PushChannel;

import java.time.Duration;

import mdmserver.MdmServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The push channel: token upload, pushed messages through PushExecuteService, results (cmd 9). */
public class HpnsReceiverTest extends WithServer {
    private final PushChannel push = new PushChannel();

    /**
     * Counts the rows that the app stored in the provider's msg table for one flow number.
     */
    private int msgRows(String flowNum) {
        try (Cursor c = app.getContentResolver().query(MdmProviderUris.MSG_URI, null,
                "FLOW_NUM = ?", new String[] { flowNum }, null)) {
            return c.getCount();
        }
    }

    /**
     * Waits up to the given milliseconds, with no initial delay, for an activity of this type to
     * be started. It returns null if none appears.
     */
    private Intent nextActivity(Class<?> type, long millis) {
        return push.nextActivity(type, Duration.ZERO, millis);
    }

    @Test
    public void serviceStartRegistersPushAndUploadsTheTokenAgainAfterAMinute() throws Exception {
        Registration.register("alice", "secret1", "44190012345601");
        // The next 3010 upload is made to fail, so the first token upload leaves the status at 0
        // and forces the retry.
        server.failNext(3010, 20, 2001);
        // Creating and starting the service registers for push and sends the first 3010 upload.
        Robolectric.buildService(MDMService.class).create().startCommand(0, 1);
        assertNotNull(server.awaitRequest(3010, 10000));
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        String token = prefs.getString("hpns_token_key");
        assertFalse(token.isEmpty());
        assertEquals(token, server.lastRequest(3010).get("Token"));
        assertEquals(0, prefs.getInt("hpns_status_key"));

        // Advancing the main looper by 61 seconds fires the retry that the service scheduled a
        // minute after the failed upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Success is marked by status 1 together with an uploaded-token value equal to the current
        // token. Both are checked so that a stale earlier value cannot pass.
        assertTrue(AppTestServer.idleUntil(() -> prefs.getInt("hpns_status_key") == 1
                && token.equals(prefs.getString("hpns_uploaded_token_key")), 10000));
        // Exactly two uploads show that the retry happened once and did not repeat after it
        // succeeded.
        assertEquals(2, server.countRequests(3010));
        assertEquals(token, server.getDevice(server.lastRequest(3010).clientUid()).token);
    }

    @Test
    public void pushedAlertOpensTheAlertAndStoresTheMessage() throws Exception {
        Registration.register("alice", "secret1", "44190012345601");
        // Command 0 carries an alert text. The flownum becomes the message's key in the msg table.
        push.send("{\"cmd\":[\"0\"],\"flownum\":\"f-alert\",\"aps\":{\"alert\":\"Meeting at 3\"}}");
        Intent alert = nextActivity(AlertActivity.class, 10000);
        assertNotNull("AlertActivity not opened", alert);
        assertEquals(1, msgRows("f-alert"));
        assertEquals("Meeting at 3", alert.getStringExtra("alertMsg"));
        // The alert is opened with the tone flag set. The default of false makes a missing extra
        // fail the check.
        assertTrue(alert.getBooleanExtra("isPlayTone", false));
    }

    @Test
    public void messageWhileUnregisteredIsDropped() throws Exception {
        push.send("{\"cmd\":[\"0\"],\"flownum\":\"f-late\",\"aps\":{\"alert\":\"Too late\"}}");
        // Without a registration, no alert appears within a second.
        assertNull(nextActivity(AlertActivity.class, 1000));
        assertEquals(0, msgRows("f-late"));
        // The message is taken off the queue and dropped, not left waiting for a later
        // registration.
        assertTrue(push.isQueueEmpty());
    }

    @Test
    public void malformedMessageIsIgnoredAndTheThreadGoesOn() throws Exception {
        Registration.register("alice", "secret1", "44190012345601");
        // both wait in one queue for one push thread
        synchronized (push.lock()) {
            // This JSON is cut off after "flownum", so it cannot be parsed.
            push.send("{\"cmd\":[\"0\"],\"flownum\":");
            push.send("{\"cmd\":[\"0\"],\"flownum\":\"f-good\",\"aps\":{\"alert\":\"Still here\"}}");
        }
        Intent alert = nextActivity(AlertActivity.class, 10000);
        assertNotNull("the message after the malformed ones was not handled", alert);
        assertEquals("Still here", alert.getStringExtra("alertMsg"));
    }

    @Test
    public void resultGoesBackAsCommand9AndAgainWhenTheNetworkReturns() throws Exception {
        Registration.register("alice", "secret1", "44190012345601");
        // The first command 9 report is made to fail, so the result is kept as pending.
        server.failNext(9, 20, 2001);
        push.send("{\"cmd\":[\"17\"],\"flownum\":\"f-result\",\"aps\":{\"applist\":[]}}");
        // Waits for the failed report, and for reporting to end, before checking that the result
        // was kept.
        assertTrue(push.until(() -> server.countRequests(9) == 1 && !push.isReporting(), 10000));
        assertTrue(push.hasPendingResults());

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A connectivity broadcast that carries connected Wi-Fi info is what triggers the retry of
        // pending results.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        // Lets the push thread process the retry that the broadcast queued.
        push.deliver();
        // A second command 9 request and an empty pending store show that the kept result was sent
        // again and then removed.
        assertTrue(push.until(() -> server.countRequests(9) == 2 && !push.hasPendingResults(), 10000));
        MdmServer.Request result = server.lastRequest(9);
        // The report echoes the command, a result of "0" and the flow number of the original
        // message.
        assertEquals("17", result.paths.get("Push/cmd"));
        assertEquals("0", result.paths.get("Push/Result"));
        assertEquals("f-result", result.paths.get("Push/FlowNum"));
    }
}

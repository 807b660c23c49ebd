/*
 * Checks the path from a pushed command to the alert screen and back to the server. A find-device
 * push is fed through PushChannel. The test polls until the app has started AlertActivity and a
 * thread named "find-device" is running. It then builds the activity from that captured intent and
 * taps OK. Finally it waits for the activity to finish, for the thread to end, and for a 4011
 * request that echoes the push's flownum.
 */
package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.PelnoZo.AppTestServer;
import com.PelnoZo.WithServer;
import com.nq.mdm.service.PushChannel;

import mdmserver.MdmServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The alert of a pushed "find device" (push 1): OK confirms it (4011) and stops the ringing. */
public class AlertActivityTest extends WithServer {
    /**
     * Ringing is detected only through a live thread named "find-device", so a rename of that
     * thread in the app breaks this check.
     */
    private static boolean ringing() {
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> "find-device".equals(t.getName()) && t.isAlive());
    }

    @Test
    public void okOnTheFindDeviceAlertConfirmsItAndStopsTheRinging() throws Exception {
        Registration.register("alice", "secret1", "44190012345601");
        Application app = RuntimeEnvironment.getApplication();
        PushChannel push = new PushChannel();
        // The flownum "f-find" is the value the confirmation must later carry as its Uuid.
        push.send("{\"cmd\":[\"1\"],\"flownum\":\"f-find\",\"aps\":{\"alert\":\"Where are you?\"}}");
        Intent[] alert = new Intent[1];
        // Both conditions are polled together because the alert start and the ringing thread can
        // appear in either order. getNextStartedActivity consumes each intent, so a match is
        // stored in the one-element array and kept on later polls.
        assertTrue(push.until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && AlertActivity.class.getName().equals(next.getComponent().getClassName())) {
                alert[0] = next;
            }
            return alert[0] != null && ringing();
        }, 10000));
        // Passing true as the default makes a missing extra fail, so the intent must carry false
        // explicitly.
        assertFalse(alert[0].getBooleanExtra("isPlayTone", true));

        AlertActivity activity = Robolectric.buildActivity(AlertActivity.class, alert[0]).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Where are you?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestServer.idleUntil(activity::isFinishing, 10000));
        assertTrue(AppTestServer.idleUntil(() -> !ringing(), 10000));
        // The confirmation carries MessageStatus "1" and the push's flownum.
        MdmServer.Request confirm = server.awaitRequest(4011, 10000);
        assertNotNull(confirm);
        assertEquals("f-find", confirm.get("Uuid"));
        assertEquals("1", confirm.get("MessageStatus"));
    }
}

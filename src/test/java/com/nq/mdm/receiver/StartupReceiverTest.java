/*
 * Replays the boot broadcast and the device-admin-disabled broadcast on a device registered in
 * setUp. It checks which services the receivers start or stop and what the server receives. The
 * nextService helper drains Robolectric's record of started services, so each call consumes what
 * it skips. The boot test also shows that MDMService reacts to a connectivity change by starting a
 * device sync, which sends 3102 and clears restart_flag.
 */
package com.nq.mdm.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.PelnoZo.AppTestServer;
import com.PelnoZo.WithServer;
import com.nq.mdm.activity.Registration;
import com.nq.mdm.policy.SharedPreferenceUtil;
import com.nq.mdm.service.FileSyncService;
import com.nq.mdm.service.MDMService;
import com.nq.mdm.service.PushExecuteService;

import mdmserver.MdmServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Boot and device-admin broadcasts of a registered device. */
public class StartupReceiverTest extends WithServer {

    @Before
    public void setUp() throws Exception {
        Registration.register("alice", "secret1", "44190012345601");
        // Registration may itself start services. Clearing the record keeps those from matching a
        // later nextService call.
        shadowOf(app).clearStartedServices();
    }

    /**
     * Runs pending main-looper work, then discards started services until one of the requested
     * class appears. It throws if none does.
     */
    private Intent nextService(Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    @Test
    public void bootStartsTheServiceWhichResendsTheDeviceInfoOnReconnect() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent start = nextService(MDMService.class);
        // The boot receiver sets restart_flag before the service runs. The sync later clears it.
        assertTrue(SharedPreferenceUtil.getInstance().getBoolean("restart_flag", false));

        // The service is started with the exact intent the receiver sent, so it sees the same
        // extras.
        ServiceController<MDMService> service =
                Robolectric.buildService(MDMService.class, start).create().startCommand(0, 1);
        // a connectivity broadcast without network info changes nothing
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // peekNextStartedService leaves the record in place. Null means no service was started.
        assertEquals(null, shadowOf(app).peekNextStartedService());

        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, connected));
        // Connected Wi-Fi info makes the running service start FileSyncService with a device sync
        // request.
        Intent sync = nextService(FileSyncService.class);
        assertEquals("SYNC_DEVICE", sync.getStringExtra("syncType"));
        // The sync service is run by hand, because Robolectric only records the start.
        Robolectric.buildService(FileSyncService.class, sync).create().startCommand(0, 2);
        assertNotNull(server.awaitRequest(3102, 10000));
        assertTrue(AppTestServer.idleUntil(
                () -> !SharedPreferenceUtil.getInstance().getBoolean("restart_flag", true), 5000));
        service.destroy();
    }

    @Test
    public void disablingTheAdminWipesSelectivelyAndUnregisters() throws Exception {
        // The explicit component sends the broadcast to DeviceManagerReceiver, as the system does
        // for a device-admin event.
        Intent disabled = new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED)
                .setComponent(new ComponentName(app, DeviceManagerReceiver.class));
        app.sendBroadcast(disabled);
        Intent push = nextService(PushExecuteService.class);
        // The receiver passes PushExecuteService action 1 and a message whose cmd list includes
        // "14".
        assertEquals(1, push.getIntExtra("action", 0));
        assertTrue(push.getStringExtra("msg").contains("\"14\""));
        // MDMService is stopped as part of unregistering.
        assertEquals(MDMService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        MdmServer.Request unregister = server.awaitRequest(3108, 10000);
        assertNotNull(unregister);
        // The unregister request reports FromLogout and Status as "0", which sets it apart from a
        // logout started by the user.
        assertEquals("0", unregister.get("FromLogout"));
        assertEquals("0", unregister.get("Status"));
    }
}

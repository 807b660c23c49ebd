/*
 * Tests policy pushes through the push channel. setUp registers the device and makes
 * DeviceManagerReceiver the active admin, so policy values can be read back from the
 * DevicePolicyManager for that admin. pushAndAwait sends a JSON push and polls up to 15 seconds
 * for its type-9 result matched on flow number and command: policy bundles report under 209, app
 * lists under 29 and compliance rules under 30. Tests then check the applied settings, the history
 * and info rows keyed by FLOW_NUM, the stored lists and rules, the Wi-Fi configurations, and what
 * was started, broadcast, notified or sent to other apps.
 */
package com.nq.mdm.activity.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.app.NotificationManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.PelnoZo.WithServer;
import com.mdm.android.aidl.MDMClientService;
import com.mdm.android.aidl.k;
import com.nq.mdm.activity.AppUninstallTipActivity;
import com.nq.mdm.activity.Registration;
import com.nq.mdm.dao.DaoFactory;
import com.nq.mdm.dao.table.AppItemDao;
import com.nq.mdm.dao.table.ProcessStrategyDao;
import com.nq.mdm.dao.table.ViolationDao;
import com.nq.mdm.db.DatabaseHelper;
import com.nq.mdm.model.ProcessStrategyModel;
import com.nq.mdm.model.StrategyModel;
import com.nq.mdm.model.ViolationModel;
import com.nq.mdm.operator.MdmProviderUris;
import com.nq.mdm.policy.DateUtil;
import com.nq.mdm.policy.SharedPreferenceUtil;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.nq.mdm.service.PushChannel;

import java.util.List;
import java.util.function.IntSupplier;

import mdmserver.MdmServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Pushed policies (18-24, 26, 29, 30) and mail settings (32) through the push channel, and the bundle result 209. */
public class PushPolicyTest extends WithServer {
    /**
     * This is the platform manager itself; only activation goes through its shadow. Reads are made
     * for the admin component.
     */
    private DevicePolicyManager dpm;
    private ComponentName admin;
    private final PushChannel push = new PushChannel(true);

    @Before
    public void setUp() throws Exception {
        Registration.register("alice", "secret1", "44190012345601");
        // the user grants device admin in the system dialog
        dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        admin = new ComponentName(app, DeviceManagerReceiver.class);
        shadowOf(dpm).setActiveAdmin(admin);
    }

    /** Pushes a command and waits for its result (cmd 9) at the server; returns its Result. */
    private String pushAndAwait(String json, String flow, int cmd) {
        push.send(json);
        // A one-element array holds the match, because the lambda has to assign it.
        MdmServer.Request[] found = new MdmServer.Request[1];
        // The boolean that until returns is ignored. The null check below reports which command
        // and flow got no result.
        push.until(() -> (found[0] = result(flow, cmd)) != null, 15000);
        assertNotNull("no result " + cmd + " for " + flow, found[0]);
        return found[0].paths.get("Push/Result");
    }

    private MdmServer.Request result(String flow, int cmd) {
        // Returns the first request matching both flow and command, or null while none has
        // arrived.
        for (MdmServer.Request r : server.getRequests(9)) {
            if (flow.equals(r.paths.get("Push/FlowNum")) && String.valueOf(cmd).equals(r.paths.get("Push/cmd"))) {
                return r;
            }
        }
        return null;
    }

    private int rows(Uri uri, String flow) {
        // Used with POLICY_HISTORIES and POLICY_INFOS to count the rows one flow left behind.
        // Returns 0 once a flow is deleted or rolled back.
        try (Cursor c = app.getContentResolver().query(uri, null, "FLOW_NUM=?", new String[] { flow }, null)) {
            return c.getCount();
        }
    }

    private static String password(String flow, int length) {
        // Builds a command-18 password policy with complexity 1, 5 failed attempts and 2 minutes
        // of inactivity. For example, password("A", 6) gives flownum A, name "Pwd A" and pwLength
        // "6".
        return "{\"cmd\":[\"18\"],\"flownum\":\"" + flow + "\",\"name\":\"Pwd " + flow + "\",\"password\":"
                + "{\"pwComplexity\":\"1\",\"pwLength\":\"" + length + "\",\"maxFailedAttempts\":\"5\",\"maxInactivity\":\"2\"}}";
    }

    /** Pushes one compliance rule (cmd 30) with one action, waits for its result; the action's status. */
    private int rule(String flow, int id, int condition, String value, int action, int delay) {
        // conditiontype is always 1, and the action-strategy id is the violation id with a 0
        // appended: id 9 gives "90".
        String json = "{\"cmd\":[\"30\"],\"flownum\":\"" + flow + "\",\"violation\":[{\"violationid\":\"" + id
                + "\",\"conditiontype\":\"1\",\"conditionid\":\"" + condition + "\",\"conditionvalue\":\"" + value
                + "\",\"processstrategyid\":\"" + id + "0\",\"processstrategy\":[{\"processactionid\":\"" + action
                + "\",\"processdelaytime\":\"" + delay + "\"}]}]}";
        // The result must be 1 before the status is read, so a rejected rule fails here rather
        // than on an empty action list.
        assertEquals("1", pushAndAwait(json, flow, 30));
        return status(id);
    }

    private int status(int violationId) {
        ProcessStrategyDao actions = DaoFactory.getProcessStrategyDao(app);
        try {
            // Reads the first action stored for the violation. get(0) throws if none was stored.
            return actions.getDataByType(violationId).get(0).getProcessStatus();
        } finally {
            // The DAO is closed in finally, so it is released even when the read throws.
            actions.close();
        }
    }

    private boolean hasNetwork(String ssid) {
        List<WifiConfiguration> list = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks();
        for (WifiConfiguration c : list) {
            // Configured SSIDs are held in double quotes, so "corp" is compared as "\"corp\"".
            if (c.SSID.equals("\"" + ssid + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void passwordPolicyIsAppliedAndRecorded() {
        assertEquals("1", pushAndAwait(password("P1", 6), "P1", 209));
        // With complexity 1 the test expects alphanumeric quality, and the 2-minute inactivity
        // becomes 2 * 60 * 1000 = 120000 ms.
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC, dpm.getPasswordQuality(admin));
        assertEquals(6, dpm.getPasswordMinimumLength(admin));
        assertEquals(5, dpm.getMaximumFailedPasswordsForWipe(admin));
        assertEquals(2 * 60 * 1000L, dpm.getMaximumTimeToLock(admin));
        // One history row and one info row are expected for the single policy in flow P1.
        assertEquals(1, rows(MdmProviderUris.POLICY_HISTORIES, "P1"));
        assertEquals(1, rows(MdmProviderUris.POLICY_INFOS, "P1"));
        assertTrue(SharedPreferenceUtil.getInstance().getString("config_update_time_key").length() > 0);
        // the device password falls short of the policy: the user is asked for a new one
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, next.getAction());
    }

    @Test
    public void complexPasswordTakesEachOfItsCounts() {
        // With complexity 2, minDigital 3 is expected as a minimum of 3 numeric characters and
        // minDigitalRepeat 1 as a minimum of 1 symbol.
        String json = "{\"cmd\":[\"18\"],\"flownum\":\"P2\",\"password\":{\"pwComplexity\":\"2\",\"pwLength\":\"8\","
                + "\"minDigital\":\"3\",\"minDigitalRepeat\":\"1\"}}";
        assertEquals("1", pushAndAwait(json, "P2", 209));
        assertEquals(3, dpm.getPasswordMinimumNumeric(admin));
        assertEquals(1, dpm.getPasswordMinimumSymbols(admin));
    }

    @Test
    public void aCertificateThatCannotBeDownloadedFailsTheBundle() {
        // The certificate URL names a path that was never put on the server, so the download fails
        // and the bundle reports 0.
        String json = "{\"cmd\":[\"26\"],\"flownum\":\"K1\",\"cert\":[{\"certId\":\"3\",\"certName\":\"corp\","
                + "\"certUrl\":\"" + server.url("/files/corp.cer") + "\"}]}";
        assertEquals("0", pushAndAwait(json, "K1", 209));
    }

    @Test
    public void aFailingPolicyRollsTheBundleBack() {
        // the APN cannot be added here (no SIM operator, no carriers table): the whole bundle fails
        String json = "{\"cmd\":[\"18\",\"23\"],\"flownum\":\"B1\",\"password\":{\"pwComplexity\":\"1\",\"pwLength\":\"7\"},"
                + "\"apn\":{\"name\":\"Corp\",\"apn\":\"corp.apn\"}}";
        assertEquals("0", pushAndAwait(json, "B1", 209));
        // the password part was applied first (the user was asked for a new password), then undone
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowOf(app).getNextStartedActivity().getAction());
        // After the rollback the minimum length is back to 0 and the quality is unspecified, as
        // before the push.
        assertEquals(0, dpm.getPasswordMinimumLength(admin));
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED, dpm.getPasswordQuality(admin));
        assertEquals(0, rows(MdmProviderUris.POLICY_HISTORIES, "B1"));
        assertEquals(0, rows(MdmProviderUris.POLICY_INFOS, "B1"));
    }

    @Test
    public void wifiNetworkIsAdded() {
        // One network uses WPA with a password and one has no encryption. Each leaves its own
        // history row, which gives 2 for the flow.
        String json = "{\"cmd\":[\"21\"],\"flownum\":\"W1\",\"wifi\":[{\"SSID\":\"corp\",\"encryptionType\":\"WPA/WPA2\","
                + "\"password\":\"pass1234\",\"autoJoin\":\"0\",\"hiddenNetwork\":\"0\"},"
                + "{\"SSID\":\"guest\",\"encryptionType\":\"\",\"autoJoin\":\"0\",\"hiddenNetwork\":\"0\"}]}";
        assertEquals("1", pushAndAwait(json, "W1", 209));
        assertTrue(hasNetwork("corp"));
        assertTrue(hasNetwork("guest"));
        assertEquals(2, rows(MdmProviderUris.POLICY_HISTORIES, "W1"));
    }

    @Test
    public void deletingAPolicyRestoresThePreviousState() {
        assertEquals("1", pushAndAwait(password("A", 6), "A", 209));
        assertEquals("1", pushAndAwait(password("B", 8), "B", 209));
        String wifi = "{\"cmd\":[\"21\"],\"flownum\":\"W2\",\"wifi\":[{\"SSID\":\"lab\",\"encryptionType\":\"\"}]}";
        assertEquals("1", pushAndAwait(wifi, "W2", 209));
        // The minimum length in force is 8, from the last pushed policy B.
        assertEquals(8, dpm.getPasswordMinimumLength(admin));
        assertTrue(hasNetwork("lab"));

        // Command 24 names the flow to remove in del.
        push.send("{\"cmd\":[\"24\"],\"flownum\":\"D1\",\"del\":\"B\"}");
        assertTrue(push.until(() -> rows(MdmProviderUris.POLICY_INFOS, "B") == 0, 10000));
        // Once B is removed the length falls back to 6 from A, and A's history row stays in place.
        assertTrue(push.until(() -> dpm.getPasswordMinimumLength(admin) == 6, 10000));
        assertEquals(1, rows(MdmProviderUris.POLICY_HISTORIES, "A"));

        push.send("{\"cmd\":[\"24\"],\"flownum\":\"D2\",\"del\":\"W2\"}");
        // the network goes first, the flow's rows after it
        assertTrue(push.until(() -> !hasNetwork("lab") && rows(MdmProviderUris.POLICY_HISTORIES, "W2") == 0, 10000));
    }

    @Test
    public void whiteListIsStoredAndAnnounced() {
        // an app the user installed that the list leaves out
        PackageInfo game = new PackageInfo();
        // The game is not on the pushed list, so the white-list check has one unlisted app to
        // report.
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        push.deliver(); // the service registration starts (MDMService)
        // List id 5 with type 1 is a white list. The test expects it stored once, with strategy
        // number 5, an alarm frequency of 30 and both apps.
        String json = "{\"cmd\":[\"29\"],\"flownum\":\"L1\",\"aps\":{\"applistid\":\"5\",\"applisttype\":\"1\","
                + "\"alarmFrequency\":30,\"applist\":[{\"appId\":\"11\",\"appName\":\"Mail\",\"pkgName\":\"com.example.mail\",\"ver\":\"1.0\"},"
                + "{\"appId\":\"12\",\"appName\":\"Maps\",\"pkgName\":\"com.example.maps\",\"ver\":\"2.0\"}]}}";
        assertEquals("1", pushAndAwait(json, "L1", 29));
        List<StrategyModel> white = DatabaseHelper.getInstance(app).getWhiteList();
        assertEquals(1, white.size());
        assertEquals(5, white.get(0).getStrategyNo());
        assertEquals(30, white.get(0).getAlarmFrequency());
        AppItemDao items = DaoFactory.getAppItemDao(app);
        try {
            assertEquals(2, items.countWhitelistApps());
            // Maps must be found under app type 1, the type for listed apps.
            assertEquals(1, items.queryApps("com.example.maps", 1).size());
        } finally {
            items.close();
        }
        Intent update = null;
        // Every broadcast is scanned and the last white-list update is kept, in case several were
        // sent.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.nq.mdm.receiver.whiteupdate".equals(i.getAction())) {
                update = i;
            }
        }
        assertNotNull(update);
        // The alarm frequency goes out as a long extra. -1 is only the default for when it is
        // absent.
        assertEquals(30L, update.getLongExtra("alarmFrequency", -1));
        // the white-list check asks to uninstall the unlisted app
        Intent[] tip = new Intent[1];
        assertTrue(push.until(() -> {
            Intent next;
            // Each round drains every started activity, because other screens may open first, and
            // keeps the uninstall reminder when it appears.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && AppUninstallTipActivity.class.getName().equals(next.getComponent().getClassName())) {
                    tip[0] = next;
                }
            }
            return tip[0] != null;
        }, 10000));
        AppUninstallTipActivity screen = Robolectric.buildActivity(AppUninstallTipActivity.class, tip[0]).setup().get();
        ListView list = screen.findViewById(com.PelnoZo.R.id.listView_data);
        assertEquals(1, list.getAdapter().getCount());
        // Each list row is a map, and its PACKAGE entry must name the unlisted game.
        assertEquals("com.example.game", ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("PACKAGE"));
        list.getAdapter().getView(0, null, list).findViewById(com.PelnoZo.R.id.button_uninstall).performClick();
        Intent delete = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.game", delete.getDataString());
        // the user confirms: the package goes and the reminder closes
        shadowOf(app.getPackageManager()).deletePackage("com.example.game");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        // Removing the package and sending PACKAGE_REMOVED is not enough until the main looper is
        // idled, which delivers the broadcast that closes the screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void complianceRulesAreStoredAndChecked() {
        // rule 7: OS version below 99 violates, action 99 (alert) after 0 minutes; rule 8: root
        String json = "{\"cmd\":[\"30\"],\"flownum\":\"C1\",\"violation\":[{\"violationid\":\"7\",\"conditiontype\":\"1\","
                + "\"conditionid\":\"101\",\"conditionvalue\":\"99\",\"processstrategyid\":\"70\","
                + "\"processstrategy\":[{\"processactionid\":\"99\",\"processdelaytime\":\"0\",\"processvalue\":\"\"}]},"
                + "{\"violationid\":\"8\",\"conditiontype\":\"1\",\"conditionid\":\"102\",\"conditionvalue\":\"\","
                + "\"processstrategyid\":\"80\",\"processstrategy\":[{\"processactionid\":\"1\",\"processdelaytime\":\"5\"}]}]}";
        assertEquals("1", pushAndAwait(json, "C1", 30));
        ViolationDao violations = DaoFactory.getViolationDao(app);
        ProcessStrategyDao actions = DaoFactory.getProcessStrategyDao(app);
        try {
            List<ViolationModel> rules = violations.getAllConditions();
            assertEquals(2, rules.size());
            // Each rule's actions are stored apart from it and read back by violation id, one
            // action each for 7 and 8.
            List<ProcessStrategyModel> steps = actions.getDataByType(7);
            assertEquals(1, steps.size());
            assertEquals(1, actions.getDataByType(8).size());
        } finally {
            violations.close();
            actions.close();
        }
        // the version rule is broken on this device: the violation goes to the server
        assertTrue(push.until(() -> server.countRequests(3117) > 0, 10000));
    }

    @Test
    public void aCompliantDeviceIsNotReported() {
        // a black list that names no installed app
        String list = "{\"cmd\":[\"29\"],\"flownum\":\"L2\",\"aps\":{\"applistid\":\"6\",\"applisttype\":\"2\","
                + "\"alarmFrequency\":30,\"applist\":[{\"appId\":\"13\",\"appName\":\"Bad\",\"pkgName\":\"com.example.bad\",\"ver\":\"1.0\"}]}}";
        // List id 6 with type 2 is a black list that names no installed app.
        assertEquals("1", pushAndAwait(list, "L2", 29));
        // Rule 9 points at list 6 through condition 301. With no listed app installed, its
        // action's status must be 1.
        assertEquals(1, rule("C2", 9, 301, "6", 1, 5));
        // policies updated just now, 40000 minutes allowed
        SharedPreferenceUtil.getInstance().setString("strategylastuploadtime", DateUtil.currentDateTime());
        // The rule allows 40000 minutes since the last policy upload, and the upload time was set
        // to now just above.
        assertEquals(1, rule("C3", 10, 106, "40000", 1, 5));
        // Neither rule is broken, so no 3117 request reaches the server.
        assertEquals(0, server.countRequests(3117));
    }

    @Test
    public void aFailedComplianceActionIsNotMarkedDone() {
        dpm.removeActiveAdmin(admin);
        // the OS version rule is broken; locking fails without device admin
        rule("C4", 11, 101, "99", 1, 0);
        // The wait ends once the status is anything but 2, and the status must then be 1. No 3118
        // request may be sent for a failed action.
        assertTrue(push.until(() -> status(11) != 2, 10000));
        assertEquals(1, status(11));
        assertEquals(0, server.countRequests(3118));
    }

    @Test
    public void mailSettingsReachTheMailClientWhenOneIsInstalled() {
        // The flow number is left as %s, so the same settings are sent as M1 and then as M2.
        String json = "{\"cmd\":[\"32\"],\"flownum\":\"%s\",\"touchdown\":{\"user\":\"alice\",\"password\":\"pw1\","
                + "\"email\":\"alice@corp.example\",\"ip\":\"mail.corp.example\",\"DisableCopyPaste\":\"1\","
                + "\"AllowStorageCard\":\"0\",\"AttachmentsEnabled\":\"1\"}}";
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // no mail client: the user is told to set it up, and nothing is sent
        push.send(String.format(json, "M1"));
        // Notification id 1005 is the set-up prompt that the test waits for.
        assertTrue(push.until(() -> shadowOf(notices).getNotification(1005) != null, 10000));
        // the account settings wait for the mail client's set-up
        assertEquals(k.a("alice", "pw1", "alice@corp.example", "mail.corp.example"), MDMClientService.b);
        // otherApps holds the intents sent to other packages. It is empty here because no mail
        // client is installed.
        assertTrue(push.otherApps.isEmpty());

        // a mail client that offers the agent service: it gets the register request and the settings
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.mail";
        ServiceInfo agent = new ServiceInfo();
        agent.packageName = mail.packageName;
        agent.name = "com.mdm.android.aidl.MDMAgentService";
        // The package declares a service by this name, and that is what the push looks for to find
        // a client to send to.
        mail.services = new ServiceInfo[] { agent };
        shadowOf(app.getPackageManager()).installPackage(mail);
        push.send(String.format(json, "M2"));
        // the first push's last message may reach the client too when its thread ends after the install
        IntSupplier registerAt = () -> {
            // Returns the index of the first intent with an "e" extra, which is the register
            // request, or -1 while there is none.
            for (int i = 0; i < push.otherApps.size(); i++) {
                if (push.otherApps.get(i).hasExtra("e")) {
                    return i;
                }
            }
            return -1;
        };
        // Waits until the register request and the intent after it have both been sent. The
        // settings are taken to be that next intent.
        assertTrue(push.until(() -> registerAt.getAsInt() >= 0 && push.otherApps.size() > registerAt.getAsInt() + 1, 10000));
        Intent register = push.otherApps.get(registerAt.getAsInt());
        Intent settings = push.otherApps.get(registerAt.getAsInt() + 1);
        assertEquals(new ComponentName(mail.packageName, agent.name), register.getComponent());
        // The register request names this app's package in "e" and the MDMClientService class in
        // "f".
        assertEquals(app.getPackageName(), register.getStringExtra("e"));
        assertEquals(MDMClientService.class.getName(), register.getStringExtra("f"));
        assertEquals(new ComponentName(mail.packageName, agent.name), settings.getComponent());
        // The settings intent goes to the same agent service, and its message is built from the
        // three flags in the order they were pushed.
        assertEquals(k.a("1", "0", "1"), settings.getStringExtra("message"));
    }
}

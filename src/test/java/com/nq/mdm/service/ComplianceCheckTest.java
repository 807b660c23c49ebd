/*
 * Pushes app lists (cmd 29) and violation rules (cmd 30) to a registered device whose installed
 * packages are set in Robolectric's package manager. The tests then observe the violation report
 * (3117), the processed-action report (3118) and the activities or preferences the actions change.
 * The helpers wait on server counts, so each push is known to be handled before the next step. One
 * test removes the offending package and lets a newly created MDMService run its periodic check,
 * which marks the violation recovered.
 */
package com.nq.mdm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.PelnoZo.WithServer;
import com.nq.mdm.activity.AlertActivity;
import com.nq.mdm.activity.AppUninstallTipActivity;
import com.nq.mdm.activity.Registration;
import com.nq.mdm.dao.DaoFactory;
import com.nq.mdm.dao.table.ProcessStrategyDao;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.time.Duration;

import mdmserver.MdmServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Pushed app lists and compliance rules, the checks on them, their follow-ups and recovery. */
public class ComplianceCheckTest extends WithServer {
    private final PushChannel push = new PushChannel();

    @Before
    public void setUp() throws Exception {
        Registration.register("alice", "secret1", "44190012345601");
    }

    /**
     * Adds a package to the shadow package manager so the compliance check finds it installed.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** cmd 29: app list 7 of the given type (1 white, 2 black) holding one package. */
    private void pushAppList(int type, String pkg) {
        // The number of result reports before the push, so the wait below ends only on the report
        // for this list.
        int results = server.countRequests(9);
        push.send("{\"cmd\":[\"29\"],\"flownum\":\"L" + type + "\",\"aps\":{\"applistid\":\"7\",\"applisttype\":\""
                + type + "\",\"alarmFrequency\":30,\"applist\":[{\"appId\":\"1\",\"pkgName\":\"" + pkg + "\"}]}}");
        assertTrue(push.until(() -> server.countRequests(9) > results, 10000));
    }

    /**
     * cmd 30: rule 5 on app list 7 (condition 301: an app of the black list is installed, 302: an
     * app outside the white list is), with one action after 0 minutes.
     */
    private void pushListRule(int condition, String action, String value) {
        push.send("{\"cmd\":[\"30\"],\"flownum\":\"C1\",\"violation\":[{\"violationid\":\"5\",\"conditiontype\":\"3\","
                + "\"conditionid\":\"" + condition + "\",\"conditionvalue\":\"7\",\"processstrategyid\":\"50\",\"processstrategy\":"
                + "[{\"processactionid\":\"" + action + "\",\"processdelaytime\":\"0\",\"processvalue\":\"" + value + "\"}]}]}");
        // Waiting for a 3118 request means the rule was evaluated, the 3117 violation was sent and
        // the action was carried out.
        assertTrue(push.until(() -> server.countRequests(3118) > 0, 15000));
    }

    /**
     * Drains the record of started activities and returns the first one of the given class, or
     * null. Skipped entries are consumed.
     */
    private Intent startedActivity(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void blackListedInstalledAppIsReportedAndFollowedUp() {
        install("com.bad.game");
        pushAppList(2, "com.bad.game");
        // Condition 301 with the black-listed game installed causes a violation. Action 99 is
        // given the text that the alert shows.
        pushListRule(301, "99", "Remove the game");

        MdmServer.Request violation = server.lastRequest(3117);
        assertEquals("301", violation.get("ConditionId"));
        // The violation value names the offending package.
        assertEquals("com.bad.game", violation.get("ViolationValue"));
        MdmServer.Request processed = server.lastRequest(3118);
        assertEquals("99", processed.get("ProcessActionId"));
        Intent alert = startedActivity(AlertActivity.class);
        assertNotNull(alert);
        assertEquals("Remove the game", alert.getStringExtra("alertMsg"));
    }

    @Test
    public void removedViolationIsRecoveredByTheServiceCheck() {
        install("com.other.app");
        pushAppList(1, "com.example.mail");
        // com.other.app is outside the white list that holds only com.example.mail, so condition
        // 302 is met. Action 8 has no value.
        pushListRule(302, "8", "");
        assertEquals("com.other.app", server.lastRequest(3117).get("ViolationValue"));
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        // Action 8 sets mam_disabled, and the test waits for that to happen.
        assertTrue(push.until(() -> prefs.getBoolean("mam_disabled", false), 10000));

        shadowOf(app.getPackageManager()).removePackage("com.other.app");
        // A new service with the offending package removed runs its scheduled check when the main
        // looper advances ten minutes.
        Robolectric.buildService(MDMService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // The check lifts mam_disabled once the violation is gone. The default of true makes a
        // missing key fail the check.
        assertFalse(prefs.getBoolean("mam_disabled", true));
        ProcessStrategyDao actions = DaoFactory.getProcessStrategyDao(app);
        try {
            // The stored action row for type 5 has its status changed to 5 by the recovery. The
            // DAO is closed in finally even if the assertion fails.
            assertEquals(5, actions.getDataByType(5).get(0).getProcessStatus());
        } finally {
            actions.close();
        }
    }

    @Test
    public void whiteListUpdateOpensTheUninstallReminder() {
        install("com.other.app");
        // The service runs before the list arrives, so it is in place when the white-list update
        // shows com.other.app outside the list.
        Robolectric.buildService(MDMService.class).create();
        pushAppList(1, "com.example.mail");
        // Each poll drains more of the started-activity record, so the reminder must turn up
        // within that sequence.
        assertTrue(push.until(() -> startedActivity(AppUninstallTipActivity.class) != null, 10000));
    }
}

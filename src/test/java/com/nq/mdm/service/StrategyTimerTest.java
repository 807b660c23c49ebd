package com.nq.mdm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.PelnoZo.AppTestServer;
import com.PelnoZo.WithServer;
import com.nq.mdm.policy.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The service's strategy alarms and what the server's replies make of them. */
public class StrategyTimerTest extends WithServer {
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowAlarmManager.ScheduledAlarm alarm(String name) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if ((name + "_timer_broadcast").equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void nextAction3110FromTheOnnetCheckStoresThePeriodsAndSetsTheAlarm() throws Exception {
        ServiceController<MDMService> service = Robolectric.buildService(MDMService.class).create();
        ShadowAlarmManager.ScheduledAlarm onnet = alarm("onnet");
        assertNotNull(onnet);
        assertEquals(60 * 60 * 1000L, onnet.interval);

        server.setNextAction(3111, 3110);
        server.setCircleItem("OnNetStraCircle", "v2", true, 7, "1/2/3/4/5/6/7",
                "2012-05-14 03:30:40", 30, 1);
        alarms.fireAlarm(onnet);
        assertTrue(AppTestServer.idleUntil(() -> server.countRequests(3110) > 0, 10000));
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        assertTrue(AppTestServer.idleUntil(() -> "v2".equals(prefs.getString("onnet_stra_version_used")), 10000));
        assertEquals(7, prefs.getInt("onnet_stra_period"));
        assertEquals(30, prefs.getInt("onnet_stra_inteval_fre"));
        assertEquals(30 * 60 * 1000L, alarm("onnet").interval);

        service.destroy();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}

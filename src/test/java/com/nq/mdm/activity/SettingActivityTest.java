/*
 * Tests the settings list and the speed test under AppTestRunner without WithServer, so each test
 * starts its own server and stops it in a finally block. The help test follows a URL from the list
 * item through the AppConfig.EXTRA_URL intent extra into MDMWebActivity's title and web view. The
 * speed test clicks the button, waits for twenty requests on the server, then moves the main
 * looper clock 30 seconds ahead to get the download result without waiting in real time.
 */
package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.PelnoZo.AppTestRunner;
import com.PelnoZo.AppTestServer;
import com.PelnoZo.R;
import com.nq.mdm.activity.widget.SpeedTestRequest;
import com.nq.mdm.operator.AppConfig;

import mdmserver.MdmServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The settings list (VPN tab menu 1): server pages and the speed test. */
@RunWith(AppTestRunner.class)
public class SettingActivityTest {

    @Test
    public void helpOpensThePageOfTheConfiguredServer() throws Exception {
        // The help URL asserted below is built from this server's host and port, so the app must
        // follow the server AppTestServer started.
        MdmServer server = AppTestServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            ListView list = settings.findViewById(R.id.list);
            // The list has five entries, and position 0 is help; the click passes no row view.
            assertEquals(5, list.getAdapter().getCount());
            list.performItemClick(null, 0, 0);
            Intent open = shadowOf(settings).getNextStartedActivity();
            String url = "http://" + server.getHostPort() + "/mdm/help";
            assertEquals(url, open.getStringExtra(AppConfig.EXTRA_URL));

            // The web screen is built from the intent the list started, so the URL reaches it only
            // through the extra.
            MDMWebActivity web = Robolectric.buildActivity(MDMWebActivity.class, open).setup().get();
            assertEquals(app.getString(R.string.setting_info_help),
                    ((TextView) web.findViewById(R.id.custom_title_txt)).getText().toString());
            assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView_content)).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }

    @Test
    public void speedTestReportsRequestsAndDownloadSpeed() throws Exception {
        // Started directly on port 18080, not through AppTestServer.
        MdmServer server = MdmServer.start(18080);
        try {
            Application app = RuntimeEnvironment.getApplication();
            SpeedTestActivity activity = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
            activity.findViewById(R.id.speed_test).performClick();
            // Both counts must be exactly 20: requests the server saw and requests whose answers
            // were read.
            assertTrue("the 20 requests did not finish", AppTestServer.idleUntil(
                    () -> server.getHits().stream().filter(h -> h.contains("/mdm/speed/request")).count() == 20
                            && SpeedTestRequest.getCompletedCount() == 20, 10000));   // answers read, as in 30 real s
            // Moves the main looper clock 30 seconds ahead so the timed step that follows the
            // requests runs at once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            assertTrue("no download result", AppTestServer.idleUntil(
                    () -> !activity.downloadValueView.getText().toString().isEmpty(), 10000));
            // The request result is the speed_test_request_unit text formatted with "40".
            assertEquals(app.getString(R.string.speed_test_request_unit, "40"),
                    activity.requestValueView.getText().toString());
            assertTrue(activity.downloadSize > 0);
            // The shown text is the assertion message, so a failure prints what was displayed.
            assertTrue(activity.downloadValueView.getText().toString(),
                    !activity.downloadValueView.getText().toString().equals(app.getString(R.string.speed_test_error)));
        } finally {
            server.stop();
        }
    }
}

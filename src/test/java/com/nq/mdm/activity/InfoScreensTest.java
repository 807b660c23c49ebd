/*
 * Drives the settings, About and device-info screens through their views and checks what each
 * reads from preferences, the test server and system services. The shake switch writes
 * "ShakeSetting", and NotifyUtil.playAlert reads it back to decide whether to vibrate. The About
 * test points outside HTTP traffic at a closed local port through proxy properties, which tearDown
 * clears. The device-info test makes the first 3002 load fail and expects the traffic view after a
 * retry.
 */
package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PelnoZo.AppTestServer;
import com.PelnoZo.R;
import com.PelnoZo.WithServer;
import com.nq.mam.install.NotifyUtil;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** System settings (grid item 3), About (grid item 5) and the device info screen. */
public class InfoScreensTest extends WithServer {

    /**
     * The proxy properties are JVM-wide, so clearing them keeps later tests from being routed to
     * the closed port.
     */
    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void vibrateSwitchIsReadBackByTheAlert() {
        SystemSettingActivity screen = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        Vibrator vibrator = (Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE);
        // ShakeSetting is on by default, so the alert vibrates.
        NotifyUtil.playAlert(screen, false);
        assertTrue(shadowOf(vibrator).isVibrating());
        vibrator.cancel();

        screen.findViewById(R.id.switch_shake_setting).performClick();
        NotifyUtil.playAlert(screen, false);
        assertFalse(shadowOf(vibrator).isVibrating());
        // The default of true makes a missing key fail, so the switch must have written false.
        assertFalse(SharedPreferenceUtil.getInstance().getBoolean("ShakeSetting", true));
    }

    /**
     * Each event uses downTime 0 and sits at half the view height, so only the action, time and x
     * differ between the events of one gesture.
     */
    private static void touch(View view, int action, long time, float x) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void switchTapTogglesOnceAndAShortDragKeepsTheState() {
        SystemSettingActivity screen = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        CustomSwitch shake = (CustomSwitch) screen.findViewById(R.id.switch_shake_setting);
        float thumb = shake.getWidth() - shake.getPaddingRight() - 10;   // on the thumb at the checked end
        touch(shake, MotionEvent.ACTION_DOWN, 0, thumb);
        // A down and an up 100 ms apart at the same x count as a tap, which toggles the checked
        // switch off and saves it.
        touch(shake, MotionEvent.ACTION_UP, 100, thumb);
        assertFalse(shake.isChecked());
        assertFalse(SharedPreferenceUtil.getInstance().getBoolean("ShakeSetting", true));

        float start = shake.getWidth() - shake.getCompoundPaddingRight() + 12 + 2;   // on the thumb, at the unchecked end
        touch(shake, MotionEvent.ACTION_DOWN, 1000, start);
        // The drag moves only 40 px from the unchecked end, which leaves the switch unchecked and
        // the preference unchanged.
        touch(shake, MotionEvent.ACTION_MOVE, 2000, start + 30);
        touch(shake, MotionEvent.ACTION_MOVE, 3000, start + 40);
        touch(shake, MotionEvent.ACTION_UP, 4000, start + 40);
        assertFalse(shake.isChecked());
        assertFalse(SharedPreferenceUtil.getInstance().getBoolean("ShakeSetting", true));
    }

    @Test
    public void aboutShowsVersionServerTenantAndTokenAndUploadsTheTokenAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Registration.register("alice", "secret1", "44190012345601");
        // the push client hands out a token; the app uploads it (3010)
        app.sendBroadcast(new Intent("com.nq.hpns.android.intent.REGISTRATION").putExtra("registration_id", "tok-1"));
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        // Registration triggers the first 3010 upload, so the About refresh later makes the
        // second.
        assertTrue(AppTestServer.idleUntil(() -> "tok-1".equals(prefs.getString("hpns_uploaded_token_key")), 10000));
        // no outside host answers here: outside requests meet a closed local port
        try (ServerSocket closed = new ServerSocket(0)) {
            // Port 0 gives a free port, and closing the socket leaves a port that is known to
            // refuse connections.
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0", text(about, R.id.textView_version));
        assertEquals("1", text(about, R.id.textView_build));
        assertEquals(server.getHostPort(), text(about, R.id.textView_server));
        assertEquals("Tenant 4419", text(about, R.id.textView_zuhuName));
        // Both token flags show the "yes" text, because a token is stored and its upload was
        // confirmed.
        assertEquals("是", text(about, R.id.textView_token_exist));
        assertEquals("是", text(about, R.id.textView_token_uploaded));
        // The network status becomes "unavailable" only after the outside check has failed through
        // the closed proxy port.
        assertTrue(AppTestServer.idleUntil(() -> "网络不可用".equals(text(about, R.id.textView_netwok_status)), 10000));

        about.findViewById(R.id.button_refresh).performClick();
        // Two 3010 requests in total: the registration upload plus the one from the refresh
        // button.
        assertTrue(server.awaitCount(3010, 2, 10000));
        assertEquals("tok-1", server.lastRequest(3010).get("Token"));
    }

    @Test
    public void deviceInfoShowsTheServersTrafficAfterARetry() throws Exception {
        Registration.register("alice", "secret1", "44190012345601");
        server.getDevices().get(0).wifiKb = 2048;
        // This makes the screen's first traffic request fail, which brings up the retry button
        // with the error text.
        server.failNext(3002, 2, 0);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 0, 0, 0);   // a volume of size 0
        DeviceInfoActivity screen = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        View retry = screen.findViewById(R.id.btn_retry);
        assertTrue(AppTestServer.idleUntil(() -> retry.getVisibility() == View.VISIBLE, 10000));
        assertEquals(screen.getString(R.string.traffic_info_error), text(screen, R.id.tv_traffic_info));

        retry.performClick();
        View traffic = screen.findViewById(R.id.traffic_view);
        assertTrue(AppTestServer.idleUntil(() -> traffic.getVisibility() == View.VISIBLE, 10000));
        // The server's 2048 KB of Wi-Fi traffic is shown as "2.10" with unit "MB". The value is
        // trimmed because the text may be padded.
        assertEquals("2.10", text(screen, R.id.wifi_value).trim());
        assertEquals("MB", text(screen, R.id.wifi_unit));
        assertEquals("0", text(screen, R.id.mobile_value));
        assertEquals(screen.getString(R.string.config_info_updat_no_time), text(screen, R.id.config_info));
        // With a data volume of size 0, the storage bar stays at 0.
        assertEquals(0, ((ProgressBar) screen.findViewById(R.id.storage_progress_bar_mobile)).getProgress());
    }
}

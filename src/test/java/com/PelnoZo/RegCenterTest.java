/*
 * Robolectric tests of the RegCenter splash, run under AppTestRunner. Each test builds the
 * activity and either grants or withholds device admin through the shadow DevicePolicyManager. It
 * then polls the main looper until the splash starts its next activity or the service, because the
 * splash waits before moving on. The registered case sets register_divice_complete in the
 * preferences beforehand.
 */
package com.PelnoZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nq.mdm.activity.NewMainActivity;
import com.nq.mdm.activity.RegisterActivity;
import com.nq.mdm.policy.SharedPreferenceUtil;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.nq.mdm.service.MDMService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The splash: device admin, then the register form or the main screen with the service. */
@RunWith(AppTestRunner.class)
public class RegCenterTest {
    private Application app;
    private DevicePolicyManager dpm;

    @Before
    public void setUp() {
        // Robolectric supplies a fresh Application for each test.
        app = RuntimeEnvironment.getApplication();
        dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    /**
     * Marks DeviceManagerReceiver as an active admin on the shadow, so the splash takes the path
     * for a device that already has admin.
     */
    private void grantAdmin() {
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, DeviceManagerReceiver.class));
    }

    /** Waits for the splash's 1 s delay and returns the screen it opened. */
    static Intent nextScreen(RegCenter splash) throws InterruptedException {
        Intent next = null;
        // Up to 100 rounds of 50 ms, about 5 s, well past the 1 s delay. Each round idles the
        // looper so that posted work runs.
        for (int i = 0; next == null && i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each started screen is seen
            // only once.
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opened no screen", next);
        return next;
    }

    @Test
    public void unregisteredDeviceGetsTheRegisterForm() throws Exception {
        grantAdmin();
        RegCenter splash = Robolectric.buildActivity(RegCenter.class).setup().get();
        Intent next = nextScreen(splash);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("result", 0));
        assertEquals(3101, next.getIntExtra("excute_flag_key", 0));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void registeredDeviceGetsTheMainScreenAndTheService() throws Exception {
        grantAdmin();
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        prefs.init(app);
        // Set before the activity is built, so the splash reads the flag as it starts.
        prefs.setBoolean("register_divice_complete", true);
        RegCenter splash = Robolectric.buildActivity(RegCenter.class).setup().get();
        assertEquals(NewMainActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        Intent service = null;
        // A separate poll of up to 40 rounds of 25 ms, about 1 s, because the service start can
        // come after the main screen has opened.
        for (int i = 0; service == null && i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            service = shadowOf(app).getNextStartedService();
        }
        assertNotNull("MDMService not started", service);
        assertEquals(MDMService.class.getName(), service.getComponent().getClassName());
        // Creates and starts the service from the captured intent. This part passes as long as
        // create and startCommand throw nothing.
        Robolectric.buildService(MDMService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void refusedDeviceAdminEndsTheSplash() {
        ActivityController<RegCenter> controller = Robolectric.buildActivity(RegCenter.class).setup();
        // Without grantAdmin, the first activity started is the system's add-device-admin request.
        Intent request = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        // The splash checks for admin again on resume and finishes when it is still missing.
        controller.pause().resume();   // back from the system dialog without granting
        assertTrue(controller.get().isFinishing());
    }
}

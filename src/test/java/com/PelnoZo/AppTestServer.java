/*
 * Prepares each test's network side. start waits for app threads left from the test before, then
 * starts MdmServer on port 0 so the system picks a free port. It points NetworkUtils and
 * HttpHandler at that server, zeroes a static field of OperatorExecutor and posts a sticky battery
 * broadcast. idleUntil lets a test drain the main looper while background requests finish.
 */
package com.PelnoZo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.nq.mdm.net.HttpHandler;
import com.nq.mdm.operator.NetworkUtils;
import com.nq.mdm.operator.OperatorExecutor;
import com.nq.mdm.policy.SharedPreferenceUtil;

import mdmserver.MdmServer;

import org.robolectric.RuntimeEnvironment;

/** Test support: the stand-in server on a free loopback port, with the app pointed at it. */
public final class AppTestServer {
    private AppTestServer() {}

    /** Starts the stand-in and sets the server address as registration does. */
    public static MdmServer start() throws java.io.IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Called first, before the preferences are bound and the address is set, so no older
        // thread can overwrite them afterwards.
        awaitEarlierWork();
        // Port 0 lets the system choose a free port, which is then read back through getHostPort.
        MdmServer server = MdmServer.start(0);
        SharedPreferenceUtil.getInstance().init(app);
        NetworkUtils.setServerAddress(server.getHostPort(), "443");
        // The three resets follow setServerAddress, so they run with the new address already
        // stored.
        HttpHandler.resetUserServerUrl();
        HttpHandler.resetFallbackUrl();
        HttpHandler.resetMamServerUrl();
        // each test is a fresh start of the app, but OperatorExecutor's guard against a repeated
        // command (static, unreset by the program) would count the last test's commands too
        try {
            // The field is looked up by its declared name. If OperatorExecutor renames it,
            // getDeclaredField throws and the test fails through the AssertionError below.
            java.lang.reflect.Field lastFlag = OperatorExecutor.class.getDeclaredField("mLastExcuteFlag");
            lastFlag.setAccessible(true);
            // A null target writes the static field.
            lastFlag.setInt(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // the device's battery state, which the request bodies read from the sticky broadcast
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Level 80 on a scale of 100, so 80 percent.
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 80);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        // Because the broadcast is sticky, a later registerReceiver call with a null receiver
        // returns this intent at once.
        app.sendStickyBroadcast(battery);
        return server;
    }

    /**
     * The app's background threads outlive a test, and a request still running from the test before
     * would point the shared preferences back at that test's context (and its stopped server): waits
     * up to 10 s until no other thread runs app code.
     */
    private static void awaitEarlierWork() {
        // The deadline is 10000 ms from now. After it passes, the loop returns without error even
        // if threads are still busy.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            boolean running = false;
            for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getValue()) {
                    // A thread counts as busy when any frame of its stack is in a com.nq. class;
                    // the test thread itself is excluded. Test classes under com.PelnoZo do not
                    // match.
                    running |= thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith("com.nq.");
                }
            }
            if (!running) {
                return;
            }
            try {
                // Polls every 20 ms.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, exactly as if no thread were busy.
                return;
            }
        }
    }

    /** Runs the main looper until the condition holds or the time is up; true when it held. */
    public static boolean idleUntil(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // The looper is idled and the condition checked before the deadline test. So even
            // millis 0 gets one idle and one check, and queued main-thread work is seen without a
            // sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}

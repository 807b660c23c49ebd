/*
 * Boots the app in a Robolectric sandbox from a plain main method and prints its first two screens
 * as view trees. main runs the nested Launch class through JUnitCore, which gives Robolectric the
 * runner it needs. Launch sets up the launcher activity and prints it. If that activity asked for
 * device admin, Launch marks the admin active and pauses and resumes the activity. It then waits
 * for the next activity to be started, sets that one up and prints it. Any exception in Launch
 * becomes a JUnit failure, whose trace main prints before exiting with 1.
 */
package com.PelnoZo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric, outside a test run: the launcher activity from the manifest,
 * the host's part of the device-admin request (the user grants it in the system dialog), then the
 * screen that follows, printed. Robolectric only sets up its sandbox through a JUnit runner, so
 * main() hands a one-method class to JUnitCore. Not a test: surefire's name patterns skip it.
 *
 * <p>mvn -q test-compile exec:java   (exits 0 when the screens came up, else 1)
 */
public final class StartApp {
    private StartApp() {}

    public static void main(String[] args) {
        // The default is set only when the caller has not passed the property, so a -D option on
        // the command line still wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // The run blocks until Launch.launch has finished or failed, so the result is complete
        // here.
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric's main thread is not a daemon: end the JVM as JUnitCore.main does.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(AppTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            String pkg = app.getPackageName();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            // resolveActivity returns null when no activity in the package matches both MAIN and
            // LAUNCHER.
            ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
            if (launcher == null) {
                throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest of " + pkg);
            }
            // Naming the resolved class makes the intent explicit, the same as a launcher start,
            // and buildActivity below passes it to the activity.
            main.setClassName(pkg, launcher.activityInfo.name);
            // setup() drives the activity through create, start, post-create, resume and visible,
            // so its layout exists before print reads it.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup();
            Activity activity = controller.get();
            System.out.println("Started " + activity.getClass().getName()
                    + " (application " + activity.getApplication().getClass().getName() + ")");
            print(activity.findViewById(android.R.id.content), "  ");

            // getNextStartedActivity removes the intent it returns. An admin request taken here is
            // therefore not seen again by the polling loop below.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN.equals(next.getAction())) {
                // The host's part: the user grants device admin in the system dialog.
                ComponentName admin = next.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
                shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                        .setActiveAdmin(admin);
                System.out.println("Device admin granted: " + admin.flattenToShortString());
                // Runs the activity's pause and resume callbacks, as returning from the system
                // dialog would. Clearing next makes the loop wait for the screen opened after the
                // grant.
                controller.pause().resume();
                next = null;
            }
            // Polls at most 100 times with 50 ms sleeps, about 5 seconds in all. Sleeping lets
            // background threads post to the main looper, and idle() runs what they posted, after
            // which a started activity may appear.
            for (int i = 0; next == null && i < 100; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                throw new IllegalStateException(activity.getClass().getName() + " opened no screen");
            }
            // Built from the very intent the first activity sent, so its extras reach the second
            // screen.
            Activity second = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("Then " + second.getClass().getName());
            print(second.findViewById(android.R.id.content), "  ");
        }

        /**
         * Prints one line per view, depth first, and adds two spaces of indent for each level of
         * nesting.
         */
        private static void print(View view, String indent) {
            StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                try {
                    // getResourceEntryName throws when the id names no resource, for example an id
                    // made at run time. The id is then printed in hex, so id 42 prints as "
                    // #0x2a".
                    line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (RuntimeException ignored) {
                    line.append(" #0x").append(Integer.toHexString(view.getId()));
                }
            }
            if (view instanceof TextView) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            // Only non-visible views are tagged, so a line without a tag means the view is
            // VISIBLE.
            if (view.getVisibility() != View.VISIBLE) {
                line.append(view.getVisibility() == View.GONE ? " [gone]" : " [invisible]");
            }
            System.out.println(line);
            // Children are printed right after their parent and indented one level deeper, so the
            // output mirrors the view hierarchy.
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}

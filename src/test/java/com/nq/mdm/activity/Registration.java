/*
 * Drives device registration in tests without pressing the register button. fillForm builds the
 * register screen from an intent carrying result 1 and execute flag 3101, then writes the account
 * fields and a section straight into the activity. submit turns those fields into request values
 * and starts InitDeviceTask with the activity's own handler. register chains the two and waits for
 * the outcome. The steps share state only through the activity and SharedPreferenceUtil, so submit
 * needs an activity whose section is set, or reading its code throws.
 */
package com.nq.mdm.activity;

import android.content.ContentValues;
import android.content.Intent;

import com.PelnoZo.AppTestServer;
import com.nq.mdm.activity.push.AppSettings;
import com.nq.mdm.operator.task.InitDeviceTask;
import com.nq.mdm.policy.PasswordHasher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test support: registers the device the way the register button does once its form passes
 * validation (the form's phone check has a blank pattern and passes nothing): RegisterActivity's
 * fields and section, InitDeviceTask (3101) against the server, RegisterHandler on the result.
 */
public final class Registration {
    /**
     * Holds static helpers only and is never instantiated.
     */
    private Registration() {}

    /** The register screen with the form filled in and a section picked. */
    public static ActivityController<RegisterActivity> fillForm(String userName, String password,
            String phone, String regionCode, String sectionCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("result", 1).putExtra("excute_flag_key", 3101);
        // setup() runs the activity up to resumed, so the edit fields exist before they are
        // written below.
        ActivityController<RegisterActivity> controller =
                Robolectric.buildActivity(RegisterActivity.class, intent).setup();
        RegisterActivity activity = controller.get();
        activity.userNameEdit.setText(userName);
        activity.userPasswordEdit.setText(password);
        // Both password fields get the same text, so the form's match check would pass on a click.
        activity.userPassword2Edit.setText(password);
        activity.userPhoneEdit.setText(phone);
        activity.userLocEdit.setText(regionCode);
        // The section is set directly rather than picked from the server's list; tests later
        // expect TenantID to read back as the sectionCode given here.
        activity.section = new MajorItem("Section " + sectionCode, sectionCode, "Tenant " + sectionCode);
        return controller;
    }

    /** What RegisterClickListener does after its checks: the 3101 request and its handler. */
    public static void submit(RegisterActivity activity) throws Exception {
        // Tenant id and name are stored before the task starts, so they are in place however the
        // request ends.
        com.nq.mdm.policy.SharedPreferenceUtil.getInstance().setString("TenantID", activity.section.getCode());
        com.nq.mdm.policy.SharedPreferenceUtil.getInstance().setString("TenantName", activity.section.getFullName());
        ContentValues values = new ContentValues();
        values.put("user_name_key", activity.userNameEdit.getText().toString());
        // Only the hashed password goes into the request values; the plain text stays in the edit
        // field.
        values.put("user_password_key", PasswordHasher.hash(activity.userPasswordEdit.getText().toString()));
        values.put("PhoneNumber", activity.userPhoneEdit.getText().toString());
        values.put("RegionCode", activity.userLocEdit.getText().toString());
        // The task reports to the activity's handler with the activity's executeFlag (3101 from
        // the intent), so the activity's own result handling runs.
        InitDeviceTask task = new InitDeviceTask(activity.handler, activity, values, activity.executeFlag);
        task.setUserName(activity.userNameEdit.getText().toString());
        task.setCallback(activity.section);
        task.execute(new String[0]);
    }

    /** Registers with the server the app points at; returns when the device counts as registered. */
    public static RegisterActivity register(String userName, String password, String regionCode) throws Exception {
        // The phone number and section 4419 are fixed; only account, password and region vary.
        RegisterActivity activity = fillForm(userName, password, "13800000000", regionCode, "4419").get();
        submit(activity);
        // Polls for up to 30000 ms, and both conditions must hold: a finishing screen alone is not
        // success until AppSettings also records the device as registered.
        if (!AppTestServer.idleUntil(() -> activity.isFinishing()
                && AppSettings.getInstance(activity).isDeviceRegistered(), 30000)) {
            throw new AssertionError("registration did not complete");
        }
        return activity;
    }
}

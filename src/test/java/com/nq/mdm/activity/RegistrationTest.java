package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.PelnoZo.AppTestServer;
import com.PelnoZo.R;
import com.PelnoZo.WithServer;
import com.nq.mam.activity.AppInstallActivity;
import com.nq.mam.service.FileDownloadService;
import com.nq.mam.service.StoreHost;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.util.List;
import java.util.stream.Collectors;

import mdmserver.MdmServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Registration against the stand-in server, behind the form's validation; the update check. */
public class RegistrationTest extends WithServer {

    @Test
    public void successStoresTheAccountAndOpensTheMainScreen() throws Exception {
        RegisterActivity activity = Registration.register("alice", "secret1", "44190012345601");
        MdmServer.Request request = server.lastRequest(3101);
        assertNotNull(request);
        assertEquals("alice", request.get("user_name_key") != null ? request.get("user_name_key") : request.get("UserName"));
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        assertEquals("4419", prefs.getString("TenantID"));
        assertEquals("alice", prefs.getString("userDisplayName"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.getFileStreamPath("mdm_auto_account.xml").exists());
    }

    private static CharSequence latestAlertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    @Test
    public void serverErrorCodeIsShown() throws Exception {
        server.failNext(3101, 20, 5);
        RegisterActivity activity = Registration.fillForm("bob", "secret1", "13800000000", "44190012345601", "4419").get();
        Registration.submit(activity);
        String expected = activity.getString(R.string.register_tip_uid_get_beyond);
        assertTrue(AppTestServer.idleUntil(() -> expected.equals(String.valueOf(latestAlertMessage())), 10000));
        assertFalse(activity.isFinishing());
        assertFalse(SharedPreferenceUtil.getInstance().getBoolean("register_divice_complete", false));
    }

    @Test
    public void emptyFieldsAreRejectedBeforeAnythingIsSent() {
        RegisterActivity activity = Registration.fillForm("", "", "", "", "4419").get();
        View register = activity.findViewById(R.id.register);
        register.performClick();
        assertEquals(activity.getString(R.string.user_name_hint), latestAlertMessage().toString());
        assertTrue(activity.userNameEdit.hasFocus());
        activity.userNameEdit.setText("bob");
        register.performClick();
        assertEquals(activity.getString(R.string.user_password_hint), latestAlertMessage().toString());
        activity.userPasswordEdit.setText("secret1");
        register.performClick();
        assertEquals(activity.getString(R.string.dialog_pwd_not_equal), latestAlertMessage().toString());
        assertEquals(0, server.countRequests(3101));
    }

    @Test
    public void sectionsAreListedFromTheServerAndPicked() {
        server.addSection("4419", "North", "North District");
        server.addSection("4420", "South", "South District");
        RegisterActivity activity = Registration.fillForm("bob", "secret1", "", "44190012345601", "4419").get();
        activity.section = null;
        View logo = activity.findViewById(R.id.registerLogoImage);
        for (int i = 0; i < 10; i++) {
            logo.performClick();
        }
        assertEquals(View.VISIBLE, activity.testServerEdit.getVisibility());
        activity.testServerEdit.setText(server.getHostPort());
        activity.findViewById(R.id.textView_section).performClick();
        ListView list = activity.dialog.findViewById(R.id.listView_section);
        assertTrue(AppTestServer.idleUntil(() -> list.getAdapter().getCount() == 2, 10000));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("4420", activity.section.getCode());
        assertEquals("South District", activity.sectionText.getText().toString());
        assertFalse(activity.dialog.isShowing());
    }

    @Test
    public void updateCheckInstallsTheNewerBuild() throws Exception {
        FileDownloadService downloads = StoreHost.bindDownloadService();
        server.putFile("/files/app.apk", new byte[4096]);
        server.setUpdateInfo("2.0", 2, "Faster sync", server.url("/files/app.apk"));
        // a region outside assets/domain.config: the check asks the server the app points at
        RegisterActivity activity = Registration.fillForm("", "", "", "00190012345601", "4419").get();
        activity.findViewById(R.id.textView_check_update).performClick();
        assertTrue(AppTestServer.idleUntil(() -> String.valueOf(latestAlertMessage()).contains("Faster sync"), 10000));
        assertTrue(latestAlertMessage().toString().startsWith(activity.getString(R.string.update_check_result_has_new)));

        // OK: the new build is downloaded and handed to the system installer
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StoreHost.deliverStarts(downloads);
        Intent[] install = new Intent[1];
        assertTrue(AppTestServer.idleUntil(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(AppInstallActivity.class.getName())) {
                    install[0] = next;
                }
            }
            return install[0] != null;
        }, 10000));
        Activity screen = Robolectric.buildActivity(AppInstallActivity.class, install[0]).setup().get();
        Intent installer = shadowOf(screen).getNextStartedActivityForResult().intent;
        PackageInfo newBuild = new PackageInfo();
        newBuild.packageName = app.getPackageName();
        newBuild.versionName = "2.0";
        shadowOf(app.getPackageManager()).installPackage(newBuild);
        shadowOf(screen).receiveResult(installer, Activity.RESULT_OK, null);
        StoreHost.deliverStarts(downloads);
        assertTrue(AppTestServer.idleUntil(() -> server.getRequests(1007).stream().anyMatch(r -> "7".equals(r.get("Status"))), 10000));
        assertEquals(List.of("3", "6", "7"), server.getRequests(1007).stream()
                .filter(r -> "-1".equals(r.get("AppId"))).map(r -> r.get("Status")).collect(Collectors.toList()));
    }
}

/*
 * Tests registration and related network behaviour against the server that WithServer provides as
 * server, with the application as app. Most tests act on a screen or a network class and then wait
 * with AppTestServer.idleUntil, which takes a condition and a timeout in milliseconds and whose
 * result is asserted. Results are checked in the server's recorded requests, in
 * SharedPreferenceUtil, in started intents and in shown alert dialogs. The later tests cover the
 * update check and install reports, certificate and host checks, a malformed address, and where
 * the request log is written.
 */
package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.PelnoZo.AppTestServer;
import com.PelnoZo.R;
import com.PelnoZo.WithServer;
import com.nq.mam.activity.AppInstallActivity;
import com.nq.mam.service.FileDownloadService;
import com.nq.mam.service.StoreHost;
import com.nq.mdm.net.HttpConnection;
import com.nq.mdm.net.HttpHandler;
import com.nq.mdm.operator.AppConfig;
import com.nq.mdm.operator.task.InitDeviceTask;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import mdmserver.MdmServer;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Registration against the stand-in server, behind the form's validation; the update check. */
public class RegistrationTest extends WithServer {

    /**
     * Full success path: the 3101 request carries the user name, TenantID comes from section 4419,
     * the display name is stored, the main screen starts and the account file is written.
     */
    @Test
    public void successStoresTheAccountAndOpensTheMainScreen() throws Exception {
        RegisterActivity activity = Registration.register("alice", "secret1", "44190012345601");
        MdmServer.Request request = server.lastRequest(3101);
        assertNotNull(request);
        // Accepts the user name under either key, so the check holds whichever one the request
        // carries.
        assertEquals("alice", request.get("user_name_key") != null ? request.get("user_name_key") : request.get("UserName"));
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        assertEquals("4419", prefs.getString("TenantID"));
        assertEquals("alice", prefs.getString("userDisplayName"));
        // getNextStartedActivity returns the first intent the activity started that has not yet
        // been read.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.getFileStreamPath("mdm_auto_account.xml").exists());
    }

    /**
     * Message of the newest alert dialog; callers wrap it in String.valueOf so a missing message
     * reads as "null" and simply fails the match while polling.
     */
    private static CharSequence latestAlertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    @Test
    public void serverErrorCodeIsShown() throws Exception {
        // Queues a failure reply for the next 3101 request; the test expects it to show as the
        // register_tip_uid_get_beyond text.
        server.failNext(3101, 20, 5);
        RegisterActivity activity = Registration.fillForm("bob", "secret1", "13800000000", "44190012345601", "4419").get();
        Registration.submit(activity);
        String expected = activity.getString(R.string.register_tip_uid_get_beyond);
        assertTrue(AppTestServer.idleUntil(() -> expected.equals(String.valueOf(latestAlertMessage())), 10000));
        // After a failed registration the screen stays open and register_divice_complete stays
        // false.
        assertFalse(activity.isFinishing());
        assertFalse(SharedPreferenceUtil.getInstance().getBoolean("register_divice_complete", false));
    }

    @Test
    public void aTaskStartedWithoutArgumentsStillReportsItsResult() throws Exception {
        server.failNext(3101, 20, 5);
        RegisterActivity activity = Registration.fillForm("bob", "secret1", "13800000000", "44190012345601", "4419").get();
        // Empty ContentValues and execute() with no arguments at all, unlike submit's empty array;
        // the handler must still receive the failure.
        AsyncTask task = new InitDeviceTask(activity.handler, activity, new ContentValues(), 3101);
        task.execute();
        String expected = activity.getString(R.string.register_tip_uid_get_beyond);
        assertTrue(AppTestServer.idleUntil(() -> expected.equals(String.valueOf(latestAlertMessage())), 10000));
    }

    @Test
    public void emptyFieldsAreRejectedBeforeAnythingIsSent() {
        // Everything is empty and the clicks go through the real listener, which reports one
        // problem at a time: name, then password, then the repeated password.
        RegisterActivity activity = Registration.fillForm("", "", "", "", "4419").get();
        View register = activity.findViewById(R.id.register);
        register.performClick();
        assertEquals(activity.getString(R.string.user_name_hint), latestAlertMessage().toString());
        // The rejected field also takes focus.
        assertTrue(activity.userNameEdit.hasFocus());
        activity.userNameEdit.setText("bob");
        register.performClick();
        assertEquals(activity.getString(R.string.user_password_hint), latestAlertMessage().toString());
        activity.userPasswordEdit.setText("secret1");
        // The password is set but the repeat field is still empty, so the mismatch message comes
        // third.
        register.performClick();
        assertEquals(activity.getString(R.string.dialog_pwd_not_equal), latestAlertMessage().toString());
        // None of the three rejected clicks reached the server.
        assertEquals(0, server.countRequests(3101));
    }

    @Test
    public void sectionsAreListedFromTheServerAndPicked() {
        server.addSection("4419", "North", "North District");
        server.addSection("4420", "South", "South District");
        RegisterActivity activity = Registration.fillForm("bob", "secret1", "", "44190012345601", "4419").get();
        // Clears the preset section so the dialog pick is the only source.
        activity.section = null;
        View logo = activity.findViewById(R.id.registerLogoImage);
        // Ten taps on the logo reveal the test-server field.
        for (int i = 0; i < 10; i++) {
            logo.performClick();
        }
        assertEquals(View.VISIBLE, activity.testServerEdit.getVisibility());
        // Points the screen at this server's host and port, so the section list is loaded from it.
        activity.testServerEdit.setText(server.getHostPort());
        activity.findViewById(R.id.textView_section).performClick();
        ListView list = activity.dialog.findViewById(R.id.listView_section);
        // The list loads asynchronously; the test waits until both added sections are in.
        assertTrue(AppTestServer.idleUntil(() -> list.getAdapter().getCount() == 2, 10000));
        // Picks position 1, the second section added (4420).
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("4420", activity.section.getCode());
        // The section text shows the third addSection argument, "South District".
        assertEquals("South District", activity.sectionText.getText().toString());
        // Picking an item also closes the dialog.
        assertFalse(activity.dialog.isShowing());
    }

    @Test
    public void updateCheckInstallsTheNewerBuild() throws Exception {
        // The download service is bound before the check so the download started by the dialog can
        // be delivered to it.
        FileDownloadService downloads = StoreHost.bindDownloadService();
        // The served package is 4096 zero bytes.
        server.putFile("/files/app.apk", new byte[4096]);
        server.setUpdateInfo("2.0", 2, "Faster sync", server.url("/files/app.apk"));
        // a region outside assets/domain.config: the check asks the server the app points at
        RegisterActivity activity = Registration.fillForm("", "", "", "00190012345601", "4419").get();
        activity.findViewById(R.id.textView_check_update).performClick();
        // Waits until the alert carries the update notes given to setUpdateInfo.
        assertTrue(AppTestServer.idleUntil(() -> String.valueOf(latestAlertMessage()).contains("Faster sync"), 10000));
        assertTrue(latestAlertMessage().toString().startsWith(activity.getString(R.string.update_check_result_has_new)));

        // OK: the new build is downloaded and handed to the system installer
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work the OK button posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Hands the bound download service the starts queued so far; this is repeated after the
        // install result.
        StoreHost.deliverStarts(downloads);
        // One-element array so the lambda can store the intent it finds.
        Intent[] install = new Intent[1];
        assertTrue(AppTestServer.idleUntil(() -> {
            // Drains every started intent, because others may be queued ahead of the
            // AppInstallActivity one.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(AppInstallActivity.class.getName())) {
                    install[0] = next;
                }
            }
            return install[0] != null;
        }, 10000));
        Activity screen = Robolectric.buildActivity(AppInstallActivity.class, install[0]).setup().get();
        // The install screen starts the system installer for a result, which is answered below.
        Intent installer = shadowOf(screen).getNextStartedActivityForResult().intent;
        PackageInfo newBuild = new PackageInfo();
        newBuild.packageName = app.getPackageName();
        newBuild.versionName = "2.0";
        // A package with the app's name and version 2.0 is installed before the result arrives, so
        // the screen finds the newer build present.
        shadowOf(app.getPackageManager()).installPackage(newBuild);
        shadowOf(screen).receiveResult(installer, Activity.RESULT_OK, null);
        StoreHost.deliverStarts(downloads);
        // the downloaded (6) and installed (7) reports go out from separate threads, in either order
        assertTrue(AppTestServer.idleUntil(() -> server.getRequests(1007).stream().filter(r -> "-1".equals(r.get("AppId"))).count() >= 3, 10000));
        // Exactly statuses 3, 6 and 7: a missing or duplicated report fails the list comparison.
        assertEquals(List.of("3", "6", "7"), server.getRequests(1007).stream()
                .filter(r -> "-1".equals(r.get("AppId"))).map(r -> r.get("Status")).sorted().collect(Collectors.toList()));
    }

    /** A certificate for CN=localhost signed by its own key: no authority the platform trusts. */
    private static final String SELF_SIGNED =
            "MIIBgDCCASWgAwIBAgIURVFAwVqWr3NxnEpnqafGuwzVjmAwCgYIKoZIzj0EAwIw"
            + "FDESMBAGA1UEAwwJbG9jYWxob3N0MCAXDTI2MTIxNjA3MjMwM1oYDzIxMjYxMTIy"
            + "MDcyMzAzWjAUMRIwEAYDVQQDDAlsb2NhbGhvc3QwWTATBgcqhkjOPQIBBggqhkjO"
            + "PQMBBwNCAAQwsVhWT9yUZLzGS6mBsgF7UdXZGqfvJTLrBsE2vpOqUbaQeoNcCA9O"
            + "f9drA08OxKS8dz7wzcAXR3Io+pCNuo8Jo1MwUTAdBgNVHQ4EFgQUjtnB0Wn6R2sF"
            + "GleTDwEfH3HHLpcwHwYDVR0jBBgwFoAUjtnB0Wn6R2sFGleTDwEfH3HHLpcwDwYD"
            + "VR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNJADBGAiEA9pMGJxKOzyl5xPpZsDbU"
            + "RyjtLP62cQDFujjMTjyltlUCIQC99yBxIh9Jim64J2XM9CM7+ZHhLeDzMLRCZerm"
            + "Gia1dA==";

    private static X509Certificate selfSigned() throws Exception {
        // Decodes the Base64 constant and parses it as X.509; a parse failure throws out of the
        // calling test.
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(SELF_SIGNED)));
    }

    @Test
    public void aServerCertificateNoAuthoritySignedIsRefused() throws Exception {
        // A chain of one self-signed certificate, with no issuer to build a path to.
        X509Certificate[] chain = {selfSigned()};
        // Both trust managers, the one in com.nq.mdm.net and the same-named class in this package
        // built with null, must throw CertificateException.
        for (X509TrustManager manager : new X509TrustManager[] {new com.nq.mdm.net.PlatformTrustManager(), new PlatformTrustManager(null)}) {
            try {
                manager.checkServerTrusted(chain, "ECDHE_ECDSA");
                // Reaching this line means the chain was accepted; the message names the manager
                // that accepted it.
                fail("accepted by " + manager.getClass().getName());
            } catch (CertificateException expected) {
                // the platform's checks refuse it
            }
        }
    }

    @Test
    public void aHostTheCertificateDoesNotNameIsRefused() throws Exception {
        X509Certificate cert = selfSigned();
        // a request installs the connection's host check as the process-wide one
        HttpConnection connection = new HttpConnection();
        // The request is sent only for its side effect on the default verifier; its response is
        // never read.
        connection.setUrlString(server.url("/"));
        connection.sendRequest(app);
        // A proxy session that answers only getPeerCertificates and returns null for every other
        // method.
        SSLSession session = (SSLSession) Proxy.newProxyInstance(null, new Class<?>[] {SSLSession.class},
                (proxy, method, args) -> method.getName().equals("getPeerCertificates") ? new Certificate[] {cert} : null);
        // The process-wide verifier and BrowserCompatHostnameVerifier must both refuse
        // other.example for this certificate.
        assertFalse(HttpsURLConnection.getDefaultHostnameVerifier().verify("other.example", session));
        assertFalse(new BrowserCompatHostnameVerifier(null).verify("other.example", session));
    }

    @Test
    public void aHostCheckSetOnTheSocketFactoryIsTheOneUsed() throws Exception {
        // Only the factory's host check is exercised, so the SectionLoadTask built with null and
        // the null second argument are never used further.
        PlatformTrustSocketFactory factory = new PlatformTrustSocketFactory(new SectionLoadTask(null), null);
        factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        try {
            // STRICT_HOSTNAME_VERIFIER lets a wildcard match one label only, so a.b.example.com
            // against *.example.com must throw SSLException.
            factory.getHostnameVerifier().verify("a.b.example.com", new String[] {"*.example.com"}, null);
            fail("a wildcard over two labels accepted");
        } catch (SSLException expected) {
            // the strict check refuses what the browser-compatible one allows
        }
    }

    @Test
    public void aMalformedServerAddressEndsTheRequestAsFailed() {
        HttpConnection connection = new HttpConnection();
        // The port "80a" is not a number; the request must end as failed rather than hang or
        // throw.
        connection.setUrlString("http://127.0.0.1:80a/mdm/device");
        connection.sendRequest(app);
        // waitForResponse yields null for the failed request.
        assertNull(connection.waitForResponse());
    }

    @Test
    public void theRequestLogStaysOutOfSharedStorage() throws Exception {
        // With external storage reported as mounted, the shared path would be usable, so the test
        // shows the log avoids it by choice.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AppConfig.init must run before BASE_PATH is read.
        AppConfig.init(app);
        File shared = new File(AppConfig.BASE_PATH, "RequestLog.xml");
        // Removes any leftover file so the check below reflects this run only.
        shared.delete();
        HttpHandler handler = new HttpHandler(app);
        handler.send(app, "<Request/>".getBytes("UTF-8"), null);
        // getResponse waits for the send to finish before the files are inspected.
        handler.getResponse();
        assertFalse(shared.exists());
        // The log lands in the app's private files directory instead.
        assertTrue(new File(app.getFilesDir(), "RequestLog.xml").exists());
    }
}

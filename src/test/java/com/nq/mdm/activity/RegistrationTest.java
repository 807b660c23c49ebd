package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.PelnoZo.AppTestRunner;
import com.PelnoZo.AppTestServer;
import com.nq.mdm.policy.SharedPreferenceUtil;

import mdmserver.MdmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Registration against the stand-in server, behind the form's validation. */
@RunWith(AppTestRunner.class)
public class RegistrationTest {
    private MdmServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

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
}

/*
 * Gives every subclass test a newly started server from AppTestServer and the Robolectric
 * application. The server is stopped after each test, so no server state carries from one test to
 * the next.
 */
package com.PelnoZo;

import android.app.Application;

import mdmserver.MdmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Test support: each test runs against a fresh stand-in server that the app points at. */
@RunWith(AppTestRunner.class)
public abstract class WithServer {
    protected MdmServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppTestServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}

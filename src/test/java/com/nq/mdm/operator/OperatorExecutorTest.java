/*
 * Submits NextAction codes to OperatorExecutor and counts the requests that reach the test server,
 * which the WithServer base class provides as server and app. The first test shows that some rapid
 * repeats of one code are suppressed, and that queued tasks still run in order. The second test
 * shows that a next action with no screen to handle it does not stop the worker from taking later
 * commands.
 */
package com.nq.mdm.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.PelnoZo.WithServer;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.policy.DeviceInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The guard against a server that repeats one next action in a loop; a next action with no screen. */
public class OperatorExecutorTest extends WithServer {

    @Test
    public void theSixthRepeatWithinThreeSecondsIsDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 7; i++) {
            // Seven identical 3114 actions are submitted back to back. The assertions show that
            // only six requests leave the device.
            OperatorExecutor.execute(app, new NextAction(3114));
        }
        // another code runs again; the tasks run in order, so the first six are sent by then
        OperatorExecutor.execute(app, new NextAction(3107));
        assertTrue(server.awaitCount(3107, 1, 10000));
        // A count of exactly six, not seven, means one repeat was dropped, not merely delayed.
        assertEquals(6, server.countRequests(3114));
    }

    @Test
    public void anUpgradeOfferedToNoScreenLeavesTheWorkerRunning() throws Exception {
        // The offered version is one above the installed version code, so the reply counts as a
        // real upgrade.
        server.setClientUpgrade(DeviceInfo.getVersionCode(app) + 1, 1024, "", server.url("/files/update.apk"), "Version 2");
        // The server answers 3102 with next action 3115, which chains the second task.
        server.setNextAction(3102, 3115);
        OperatorExecutor.execute(app, new NextAction(3102));
        assertTrue(server.awaitCount(3115, 1, 10000));
        // the 3115 task runs with no handler; the next command still reaches the server
        OperatorExecutor.execute(app, new NextAction(3102));
        // A second 3102 request reaching the server shows that the worker survived the 3115 task.
        assertTrue(server.awaitCount(3102, 2, 10000));
    }
}

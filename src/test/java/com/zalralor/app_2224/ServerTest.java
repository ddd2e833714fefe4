/*
 * Starts a BackendServer on a free port before each test and publishes its URL as the system
 * property server_url, then stops it after the test. waitFor lets subclasses pump the main looper
 * while background threads finish.
 */
package com.zalralor.app_2224;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalralor.server.BackendServer;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Base of the tests that talk to the server stand-in: serves stubs/server/www on a free port and
 * points ConfigManager at it.
 */
public abstract class ServerTest {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(new File("stubs/server/www"));
        // Port 0 asks for any free port and start returns the port it bound; the trailing slash
        // lets paths be appended directly.
        System.setProperty("server_url", "http://localhost:" + server.start(0) + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing keeps one test's URL, including a changed one, from leaking into the next test.
        System.clearProperty("server_url");
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each turn runs queued main-thread work, checks the condition, then sleeps 20 ms for
            // background threads; after 10000 ms the assert fails the test.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}

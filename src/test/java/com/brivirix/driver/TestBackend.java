package com.brivirix.driver;

import com.brivirix.backend.BackendServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** The back-end stand-in on the port the app's base URL names, and waiting for the app's async work. */
public final class TestBackend {

    private static BackendServer server;

    private TestBackend() {
    }

    /** The running server, started once, with the seed's state. */
    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start(BackendServer.DEFAULT_PORT);
        }
        return server;
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}

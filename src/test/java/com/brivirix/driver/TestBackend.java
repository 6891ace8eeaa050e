package com.brivirix.driver;

import android.content.Context;

import com.brivirix.backend.BackendServer;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.base.common.Base64Util;
import com.brivirix.driver.views.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.Callable;

/** The back-end stand-in on the port the app's base URL names, and waiting for the app's async work. */
public final class TestBackend {

    private static BackendServer server;

    /** The application of the test the server's state was last seeded for. */
    private static Object seededFor;

    private TestBackend() {
    }

    /**
     * The running server. Each test starts from the seed's state: the first call in a test (each
     * test has its own application) restarts the server, later calls in that test keep its state.
     */
    public static synchronized BackendServer server() {
        // Restarts when there is no server, when the JVM-wide property names another copy's
        // server, or when the test's application changed since seeding.
        if (server == null || System.getProperties().get("backend.server") != server
                || seededFor != RuntimeEnvironment.getApplication()) {
            return fresh();
        }
        return server;
    }

    private static BackendServer fresh() {
        // The lock is taken before the port is touched, so a run in another checkout finishes
        // first.
        holdPort();
        // Robolectric may load this class again for tests with another configuration: the port is
        // the JVM's, so the server another copy started is stopped first.
        Object other = System.getProperties().get("backend.server");
        if (other != null) {
            try {
                // Reflection because another class loader's copy has a different class object; a
                // cast would fail.
                other.getClass().getMethod("stop").invoke(other);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
        // System properties are JVM-wide, so every loaded copy of this class sees this server.
        System.getProperties().put("backend.server", server);
        seededFor = RuntimeEnvironment.getApplication();
        return server;
    }

    /** Test runs of other checkouts on this machine use the same port: one at a time. */
    private static void holdPort() {
        // Taken once per JVM; keeping the lock in a property holds it until the JVM exits.
        if (System.getProperties().get("backend.lock") == null) {
            try {
                File file = new File(System.getProperty("java.io.tmpdir"), "driver-backend-" + BackendServer.DEFAULT_PORT + ".lock");
                // lock() blocks until another process holding the file lets it go.
                System.getProperties().put("backend.lock", FileChannel.open(file.toPath(),
                        StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Logs a driver in the way the app does on a later start: the saved credentials, then the home
     * screen's automatic log-in. Returns the home screen.
     */
    public static ActivityController<MainActivity> logIn(String loginName, String password) throws Exception {
        server();
        Context context = RuntimeEnvironment.getApplication();
        // Credentials are stored the way the app saves them: the password Base64-encoded.
        context.getSharedPreferences(AppConstants.PrefKeys.getUserPrefsName(), Context.MODE_PRIVATE).edit()
                .putString(AppConstants.PrefKeys.getUsernameKey(), loginName)
                .putString(AppConstants.PrefKeys.getPasswordKey(), Base64Util.encode(password)).commit();
        context.getSharedPreferences(AppConstants.PrefKeys.getLoginPrefsName(), Context.MODE_PRIVATE).edit()
                .putBoolean("isLoginOrRegister", true).commit();
        // Reset so the wait below can only be met by this start's log-in, not an earlier one.
        App.AppState.setLoggedIn(false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Both checks are needed: a driver from an earlier log-in would satisfy isLoggedIn alone.
        await(() -> App.AppState.isLoggedIn() && loginName.equals(App.AppState.getUserId()));
        return main;
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Ten seconds at most, with a 20 ms sleep between looper turns.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One more turn runs work posted by the step that met the condition.
        ShadowLooper.idleMainLooper();
    }
}

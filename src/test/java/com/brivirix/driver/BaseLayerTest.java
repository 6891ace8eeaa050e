/*
 * Exercises the app's base layer against the TestBackend server: App starting the main activity
 * and binding push, push notifications landing in App.AppState, and requests sent through
 * ServiceFactory. App.AppState is static and outlives each test, so setUp resets its refresh flag,
 * pending messages, resume flag, user id and token. It also calls server(), so each test starts
 * from a freshly seeded server.
 */
package com.brivirix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.android.pushservice.PushManager;
import com.brivirix.driver.api.HelpDocApi;
import com.brivirix.driver.api.OrderPayApi;
import com.brivirix.driver.base.common.Base64Util;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.views.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The base layer as the app joins it: start, push binding, push notifications, requests. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    private Application app;

    @Before
    public void setUp() {
        // Being the first server() call in the test, this restarts the server from its seed.
        TestBackend.server();
        app = RuntimeEnvironment.getApplication();
        App.AppState.setPendingMainRefresh(false);
        App.AppState.getPendingPushMessages().clear();
        App.AppState.setMainResumed(false);
        App.AppState.setUserId("13800000001");
        // An empty token here; the last test sets null instead.
        App.AppState.setLoginToken("");
    }

    @Test
    public void appStartsAndBindsPush() throws Exception {
        assertTrue(app instanceof App);
        Robolectric.buildActivity(MainActivity.class).setup();
        // the channel id of the binding is kept for the log-ins
        TestBackend.await(() -> !App.AppState.getChannelId().isEmpty());
    }

    @Test
    public void pushNotificationsLandInAppState() {
        // A refresh notification is expected to set only the pending-refresh flag, adding no
        // message.
        PushManager.deliverNotification(app, "title", "refresh", "{\"code\":\"10000\"}");
        ShadowLooper.idleMainLooper();
        assertTrue(App.AppState.getPendingMainRefresh());
        assertTrue(App.AppState.getPendingPushMessages().isEmpty());

        // Both order notifications are expected to be kept, the later one first in the list.
        PushManager.deliverNotification(app, "title", "order", "{\"code\":\"20001\"}");
        PushManager.deliverNotification(app, "title", "order", "{\"code\":\"20002\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("20002", App.AppState.getPendingPushMessages().get(0).getCode());
        assertEquals(2, App.AppState.getPendingPushMessages().size());

        // one without custom content is kept too
        PushManager.deliverNotification(app, "title", "notice", null);
        // Deliveries show in AppState only after the main looper has run.
        ShadowLooper.idleMainLooper();
        assertEquals(3, App.AppState.getPendingPushMessages().size());
    }

    @Test
    public void payPasswordIsSentOutsideTheUrl() {
        // Expects code 100 from the back end for the encoded password, then checks the logged
        // request URLs.
        assertEquals(100, ServiceFactory.getInstance(app).create(OrderPayApi.class)
                .checkPayPassword("13800000001", Base64Util.encode("123456")).toBlocking().first().getCode());
        // the network layer logs each request's URL
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("test")) {
            // The URL itself is the failure message, so a failing run shows it.
            assertFalse(item.msg, item.msg.contains("payPwd"));
        }
    }

    @Test
    public void requestsGoOutAfterALogInWithoutToken() {
        // A null token, unlike setUp's empty string, is not expected to stop the request from
        // going out.
        App.AppState.setLoginToken(null);
        assertEquals(100, ServiceFactory.getInstance(app).create(HelpDocApi.class)
                .getHelpDocs().toBlocking().first().getCode());
    }
}

package com.brivirix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.android.pushservice.PushManager;
import com.brivirix.driver.api.DriverLoginApi;
import com.brivirix.driver.base.common.Base64Util;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.bean.LoginBean;
import com.brivirix.driver.views.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The base layer as the app joins it: start, push binding, the client against the back end. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    private Application app;

    @Before
    public void setUp() {
        TestBackend.server();
        app = RuntimeEnvironment.getApplication();
        App.AppState.setPendingMainRefresh(false);
        App.AppState.getPendingPushMessages().clear();
        App.AppState.setMainResumed(false);
    }

    @Test
    public void appStartsAndBindsPush() throws Exception {
        assertTrue(app instanceof App);
        Robolectric.buildActivity(MainActivity.class).setup();
        TestBackend.await(() -> !App.AppState.getPushTitle().isEmpty());
        assertEquals(19, App.AppState.getPushTitle().length());
    }

    @Test
    public void seededDriverLogsInThroughTheAppsClient() {
        LoginBean bean = ServiceFactory.getInstance(app).create(DriverLoginApi.class)
                .login("13800000001", Base64Util.encode("driver123"), "channel",
                        Base64Util.encode(App.AppState.getDeviceId()), "3")
                .toBlocking().first();
        assertEquals(100, bean.getCode());
        assertEquals("13800000001", bean.getContent().get(0).getLoginName());
        assertFalse(bean.getContent().get(0).getXCBKEY().isEmpty());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginBean bean = ServiceFactory.getInstance(app).create(DriverLoginApi.class)
                .login("13800000001", Base64Util.encode("wrong"), "channel", "", "3")
                .toBlocking().first();
        assertNotEquals(100, bean.getCode());
        assertFalse(bean.getMessage().isEmpty());
    }

    @Test
    public void pushNotificationsLandInAppState() {
        PushManager.deliverNotification(app, "title", "refresh", "{\"code\":\"10000\"}");
        ShadowLooper.idleMainLooper();
        assertTrue(App.AppState.getPendingMainRefresh());
        assertTrue(App.AppState.getPendingPushMessages().isEmpty());

        PushManager.deliverNotification(app, "title", "order", "{\"code\":\"20001\"}");
        PushManager.deliverNotification(app, "title", "order", "{\"code\":\"20002\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("20002", App.AppState.getPendingPushMessages().get(0).getCode());
        assertEquals(2, App.AppState.getPendingPushMessages().size());
    }
}

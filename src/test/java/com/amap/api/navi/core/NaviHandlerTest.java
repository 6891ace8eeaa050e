/*
 * Tests the defaults of AbstractNaviHandler through Handler, a subclass whose abstract methods do
 * nothing or return empty values. A proxy listener records each called method name, so the test
 * sees exactly which callbacks arrived. The handler is expected to own a NaviEngine separate from
 * the AMapNavi instance, to report init success to a listener added right away, and to stop
 * delivering once the listener is removed.
 */
package com.amap.api.navi.core;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NaviHandlerTest {
    /**
     * Every abstract method is stubbed, so only the base class's own behaviour is tested.
     */
    static class Handler extends AbstractNaviHandler {
        Handler(Context context) {
            super(context);
        }

        public AMapNaviPath getCurrentPath() { return null; }
        public List<AMapNaviGuide> getGuideList() { return null; }
        public int getPathLength(int routeId) { return 0; }
        public boolean isNaviRunning() { return false; }
        public boolean isRouteAvailable(int routeId) { return false; }
        public void pauseNavi() { }
        public void selectRoute(int routeId) { }
        public void setRouteIndex(int index) { }
        public void startNavi() { }
        public void stopNavi() { }
        public NaviInfo getNaviInfo() { return null; }
        public void setCarPosition(int type, double latitude, double longitude) { }
        public void setCarLocation(int type, Location location) { }
    }

    @Test
    public void aHandlerOwnsAnEngineRegistersListenersAndAnswersTheDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<String>();
        AMapNaviListener listener = (AMapNaviListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AMapNaviListener.class}, (proxy, method, args) -> {
                    // equals is answered by identity, so the proxy equals only itself. Every other
                    // call is recorded by name.
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    calls.add(method.getName());
                    return null;
                });
        List<NaviLatLng> from = asList(new NaviLatLng(30.27, 120.15));
        List<NaviLatLng> to = asList(new NaviLatLng(30.29, 120.17));
        Handler handler = new Handler(app);
        NaviEngine engine = handler.getEngine();
        handler.addListener(listener);
        // Runs whatever the handler queued on the main thread while the listener is still
        // registered.
        shadowOf(Looper.getMainLooper()).idle();
        handler.removeListener(listener);
        // A route asked of the engine after removal must leave no callback, so calls still holds
        // only onInitNaviSuccess.
        engine.calculateDriveRoute(from, to, null, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(asList("onInitNaviSuccess"), calls);
        assertNotSame(AMapNavi.getInstance(app), engine);
        // Base defaults: the route calculation returns false, there are no route ids, and no
        // multiple paths or traffic statuses are returned.
        assertFalse(handler.calculateDriveRoute(from, to, 0));
        assertEquals(0, handler.getAllRouteID().length);
        assertNull(handler.getMultipleNaviPathsCalculated());
        assertNull(handler.getTrafficStatuses(0, 0));
        handler.destroy();
        // A second destroy is expected not to throw, and afterwards no engine is held.
        handler.destroy();
        assertNull(handler.getEngine());
    }
}

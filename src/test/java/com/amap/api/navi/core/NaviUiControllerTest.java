/*
 * Drives NaviUiController with the navigation engine's callbacks on the main looper and reads the
 * results off NaviView's widgets and the map camera. Route planning fills the remaining distance
 * and time; GPS navigation moves the camera and updates speed, road name and step distance;
 * arrival hides the panels and the route. The other tests call the controller's methods directly:
 * one for the weak-GPS warning, one for the reroute reasons that reach a page callback. The engine
 * singleton is destroyed after each test.
 */
package com.amap.api.navi.core;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.NaviLatLng;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NaviUiControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance for each test, so each test gets its own map view and
     * NaviView.
     */
    private final TextureMapView mapView = new TextureMapView(app);
    private final NaviView view = new NaviView(app);

    @After
    public void destroyEngine() {
        AMapNavi.getInstance(app).destroy();
    }

    @Test
    public void navigationCallbacksUpdateTheScreenAndArrivalEndsIt() {
        AMapNavi navi = AMapNavi.getInstance(app);
        NaviUiController ui = new NaviUiController(app, mapView, view);
        // Registered before the route is planned, so the controller receives the route's
        // calculation callback.
        navi.addAMapNaviListener(ui);
        // 0.01 degrees north through a way point half-way: 1112 m, 67 s at 60 km/h
        navi.calculateDriveRoute(asList(new NaviLatLng(30.27, 120.15)), asList(new NaviLatLng(30.28, 120.15)),
                asList(new NaviLatLng(30.275, 120.15)), 0);
        // Engine callbacks run on the main looper, and idle runs them before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        // 1112 m is expected as 1.1 km and 67 s as 2 minutes, so the expected minutes are rounded
        // up.
        assertEquals("剩余 1.1公里 2分钟", view.remainInfoText.getText().toString());

        navi.startNavi(NaviType.GPS);
        // One second of looper time lets the first location update arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CameraPosition camera = mapView.getMap().getCameraPosition();
        // The camera is expected to centre on the controller's current coordinate at zoom 17.
        assertEquals(ui.getCurrentCoord().getLatitude(), camera.target.latitude, 1e-9);
        assertEquals(17, camera.zoom, 0);
        assertEquals("59", view.speedText.getText().toString());
        assertEquals("第1段", view.roadNameText.getText().toString());
        // The lane and cross images are passed in directly, not through the engine; the cross is
        // given an 8 by 8 bitmap.
        ui.showLaneInfo(new AMapLaneInfo());
        ui.showCross(new AMapNaviCross(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals(View.VISIBLE, view.laneView.getVisibility());
        assertEquals(View.VISIBLE, view.crossView.getVisibility());

        // past the way point, 664 m on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(39));
        // 40 s in total at 60 km/h is about 667 m, so 448 of 1112 m remain; 448 m at that speed is
        // about 27 s and is expected as 1 minute.
        assertEquals("剩余 448米 1分钟", view.remainInfoText.getText().toString());
        assertEquals("第2段", view.roadNameText.getText().toString());
        // The step distance equals the remaining distance, so the step after the way point runs to
        // the destination.
        assertEquals("448米后", view.naviInfoPanel.stepText.getText().toString());

        // Two more minutes cover the last 448 m, so arrival has happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(view.naviEnded);
        assertEquals("已到达目的地", view.remainInfoText.getText().toString());
        assertEquals(View.GONE, view.crossView.getVisibility());
        assertEquals(View.GONE, view.naviInfoPanel.getVisibility());
        // naviOverlay is private and read by reflection; on arrival its route overlay is expected
        // hidden.
        NaviOverlayController overlay = ReflectionHelpers.getField(ui, "naviOverlay");
        assertFalse(overlay.routeOverlay.isVisible());
    }

    @Test
    public void aWeakGpsSignalShowsItsWarningUntilItRecovers() {
        NaviUiController ui = new NaviUiController(app, mapView, view);
        // The warning is expected to switch between VISIBLE and GONE, not INVISIBLE.
        ui.onGpsSignalWeak(true);
        assertEquals(View.VISIBLE, view.naviInfoPanel.gpsWeakText.getVisibility());
        ui.onGpsSignalWeak(false);
        assertEquals(View.GONE, view.naviInfoPanel.gpsWeakText.getVisibility());
    }

    @Test
    public void reroutesForLeavingTheRouteAndForAJamReachThePageCallback() {
        List<Object> reasons = new ArrayList<Object>();
        // A dynamic proxy implements INaviInfoCallback and records the first argument of every
        // call, whatever the method, so the order of the reroute reasons can be compared.
        INaviInfoCallback callback = (INaviInfoCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {INaviInfoCallback.class}, (proxy, method, args) -> {
                    reasons.add(args[0]);
                    return null;
                });
        // The callback is handed to the page, which is where the controller's reroute calls are
        // expected to reach it.
        AmapNaviPage.getInstance().showRouteActivity(app, new AmapNaviParams(null), callback);
        NaviUiController ui = new NaviUiController(app, mapView, view);
        ui.onReCalculateRouteForYaw();
        ui.onReCalculateRouteForTrafficJam();

        // A yaw reroute is expected to report 1 and a traffic-jam reroute 2, in the order they
        // were called.
        assertEquals(asList(1, 2), reasons);
        // No navigation info has arrived, so none is held.
        assertNull(ui.getInnerNaviInfo());
    }
}

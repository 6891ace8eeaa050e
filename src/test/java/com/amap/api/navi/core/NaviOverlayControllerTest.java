/*
 * Checks NaviOverlayController against the navigation engine's own computed route. A helper plans
 * a drive from START through optional way points to END, draws it on a laid-out map and frames it.
 * Each test then inspects the map's screen markers, the traffic lines, the direction arrow, and
 * what destroy or removeFromMap leaves behind. The engine comes from the shared
 * AMapNavi.getInstance, so it is destroyed after every test to keep one test's route out of the
 * next.
 */
package com.amap.api.navi.core;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NavigateArrow;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.standin.RouteLine;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NaviOverlayControllerTest {
    /**
     * START to TURN runs 0.01 degrees north and TURN to END 0.01 degrees east, so TURN is the one
     * bend where a way point passed at TURN sits.
     */
    private static final NaviLatLng START = new NaviLatLng(30.27, 120.15);
    private static final NaviLatLng TURN = new NaviLatLng(30.28, 120.15);
    private static final NaviLatLng END = new NaviLatLng(30.28, 120.16);
    private final Application app = RuntimeEnvironment.getApplication();
    private AMap map;

    /** Draws the engine's route from START to END through the given way points, framed in a 1000 px view. */
    private NaviOverlayController drawn(List<NaviLatLng> wayPoints) {
        AMapNavi navi = AMapNavi.getInstance(app);
        navi.calculateDriveRoute(asList(START), asList(END), wayPoints, 0);
        TextureMapView mapView = new TextureMapView(app);
        // Gives the view a 1000 by 1000 pixel size, so zoomToSpan has an area to fit the route
        // into inside its 50 px margins.
        mapView.layout(0, 0, 1000, 1000);
        // Kept in the field so the tests can count the map's screen markers after the helper
        // returns.
        map = mapView.getMap();
        NaviOverlayController overlay = new NaviOverlayController(map, app);
        // The path is set before addToMap, which draws from it.
        overlay.setPath(navi.getNaviPath());
        overlay.addToMap();
        overlay.zoomToSpan(50, 50, 50, 50);
        return overlay;
    }

    @After
    public void destroyEngine() {
        AMapNavi.getInstance(app).destroy();
    }

    @Test
    public void aPathIsDrawnWithItsDecorationsThenDestroyedCleanly() {
        NaviOverlayController overlay = drawn(asList(TURN));
        // One status 1 over 600 m and one status 3 over 2000 m; each is expected as its own line,
        // coloured by TRAFFIC_COLORS at the status index.
        overlay.setRouteTrafficLine(true, asList(new AMapTrafficStatus(1, 600), new AMapTrafficStatus(3, 2000)));
        // Asks for the arrow of the path's first step, which is expected to have three points with
        // TURN in the middle.
        overlay.drawArrow(overlay.getArrowPoints(0));

        // start, traffic light and way point at the turn, end
        assertEquals(4, map.getMapScreenMarkers().size());
        assertEquals(BaseRouteOverlay.TRAFFIC_COLORS[1], overlay.trafficLines.get(0).getColor());
        assertEquals(BaseRouteOverlay.TRAFFIC_COLORS[3], overlay.trafficLines.get(1).getColor());
        // The arrow is a private field, so it is read by reflection.
        NavigateArrow arrow = ReflectionHelpers.getField(overlay, "arrow");
        LatLng tip = arrow.getPoints().get(1);
        assertEquals(3, arrow.getPoints().size());
        assertEquals(TURN.getLatitude(), tip.latitude, 1e-9);
        assertEquals(TURN.getLongitude(), tip.longitude, 1e-9);

        // After destroy, the traffic lines and every marker are expected gone, with nothing logged
        // under the RouteOverLay tag.
        overlay.destroy();
        assertTrue(overlay.trafficLines.isEmpty());
        assertTrue(map.getMapScreenMarkers().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("RouteOverLay").isEmpty());
    }

    @Test
    public void aPathWithoutLightsOrWayPointsGetsOnlyItsStartAndEnd() {
        // With no way points, the expected state is a null way-point list rather than an empty
        // one, a single traffic line though no statuses were set, and no arrow points for the
        // first step.
        NaviOverlayController overlay = drawn(null);

        assertEquals(2, map.getMapScreenMarkers().size());
        assertNull(overlay.wayPointMarkers);
        assertEquals(1, overlay.trafficLines.size());
        assertNull(overlay.getArrowPoints(0));
    }

    @Test
    public void aRouteShownAgainAfterRemovalGetsItsFootMarkerAndANewArrow() {
        NaviOverlayController overlay = drawn(asList(TURN));
        // the engine's route with a car-to-foot point at its end
        AMapNaviPath walked = new AMapNaviPath(new RouteLine<>(START, asList(TURN), END,
                NaviLatLng::getLatitude, NaviLatLng::getLongitude, NaviLatLng::new), 0, "") {
            @Override
            public NaviLatLng getCarToFootPoint() {
                return END;
            }
        };
        // The first showing of walked goes over the drawn route without a removeFromMap in
        // between.
        overlay.setPath(walked);
        overlay.addToMap();
        overlay.drawArrow(overlay.getArrowPoints(0));
        // The arrow from before removal is kept to compare with the one drawn after the route is
        // shown again.
        NavigateArrow removed = ReflectionHelpers.getField(overlay, "arrow");
        // The expected total of five counts each marker once, so the markers of the earlier
        // showings are not expected to remain beside the new ones.
        overlay.removeFromMap();
        overlay.setPath(walked);
        overlay.addToMap();
        overlay.drawArrow(overlay.getArrowPoints(0));

        // start, traffic light and way point at the turn, foot, end
        assertEquals(5, map.getMapScreenMarkers().size());
        // Redrawing after removal is expected to build a new NavigateArrow, not reuse the removed
        // one.
        assertNotSame(removed, ReflectionHelpers.getField(overlay, "arrow"));
    }
}

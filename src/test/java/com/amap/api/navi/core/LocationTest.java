/*
 * Robolectric tests of location. They cover LocationController delivering positions on a timer,
 * LocationTracker drawing the driver on a map and answering its follow request, and a failure
 * without permission. gpsFixAt grants fine location and sets the shadow LocationManager's last
 * known GPS position, which the tests expect the locator to report. Time moves only when the main
 * looper is idled, so each test advances it by a set amount. Tracker answers are stored in answers
 * as "code latLng" text.
 */
package com.amap.api.navi.core;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AmapRouteActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<String>();

    private void gpsFixAt(double latitude, double longitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // An accuracy of 12 metres is what the tracker's accuracy circle radius is checked
        // against.
        fix.setAccuracy(12);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private LocationTracker trackerOn(MapView mapView) {
        // The tracker is built on a fully set-up AmapRouteActivity.
        LocationTracker tracker = new LocationTracker(Robolectric.buildActivity(AmapRouteActivity.class).setup().get());
        tracker.setMap(mapView.getMap());
        tracker.setLocationCallback((code, latLng) -> answers.add(code + " " + latLng));
        // With following on, the callback is expected to fire once, for the first position or for
        // an error.
        tracker.setFollowLocation(true);
        tracker.startLocation();
        return tracker;
    }

    @Test
    public void fixesReachTheCallerAndTheReporterAtTheInterval() {
        gpsFixAt(30.28, 120.16);
        List<Location> fixes = new ArrayList<Location>();
        LocationController controller = new LocationController(app);
        controller.setListener(fixes::add);
        controller.startLocationWithInterval(1000);
        // The test idles 1500 ms with a 1000 ms interval and expects exactly two positions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        controller.stopLocation();
        controller.destroyLocation();

        assertEquals(2, fixes.size());
        assertEquals(30.28, fixes.get(1).getLatitude(), 1e-9);
        // The same position also reaches PositionReporter, whose last position holds the
        // longitude.
        assertEquals(120.16, PositionReporter.getLastPosition().getLongitude(), 1e-9);
    }

    @Test
    public void trackerShowsThePositionAndAnswersAFollowRequestOnce() {
        gpsFixAt(30.28, 120.16);
        MapView mapView = new MapView(app);
        mapView.layout(0, 0, 1000, 1000);
        LocationTracker tracker = trackerOn(mapView);
        // Five seconds allows several positions, yet the follow request is expected to be answered
        // only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        List<Marker> markers = mapView.getMap().getMapScreenMarkers();
        // One marker shows the driver, and it carries an icon.
        assertEquals(1, markers.size());
        assertEquals(30.28, markers.get(0).getPosition().latitude, 1e-9);
        assertNotNull(markers.get(0).getOptions().getIcon());
        // Read by reflection, the circle's radius equals the position accuracy of 12.
        assertEquals(12, ((Circle) ReflectionHelpers.getField(tracker, "accuracyCircle")).getRadius(), 1e-9);
        // Code 0 with the position text is the success answer.
        assertEquals(asList("0 lat/lng: (30.28,120.16)"), answers);
        tracker.destroy();
        // destroy removes the marker from the map.
        assertTrue(mapView.getMap().getMapScreenMarkers().isEmpty());
    }

    @Test
    public void aLocationErrorReachesOnlyTheFollowRequest() {
        // without location permission the locator reports error 12
        List<Location> fixes = new ArrayList<Location>();
        LocationController controller = new LocationController(app);
        controller.setListener(fixes::add);
        controller.startLocation();
        LocationTracker tracker = trackerOn(new MapView(app));
        shadowOf(Looper.getMainLooper()).idle();

        // The error gives the controller's listener nothing. Only the tracker's follow callback
        // hears it, with a null position, and the tracker keeps no last position.
        assertTrue(fixes.isEmpty());
        assertEquals(asList("12 null"), answers);
        assertNull(tracker.getLastLatLng());
    }
}

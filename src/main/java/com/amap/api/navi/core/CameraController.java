package com.amap.api.navi.core;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * The navigation camera: follows the car at the view's zoom level, turned to the car's heading and,
 * for engines that draw the car in 3D (types other than 0), tilted. When navigation ends it frames
 * the last position and the destination.
 */
public final class CameraController {
    /**
     * Degrees of tilt for engines that draw the car in 3D.
     */
    private static final float TILT_3D = 30;

    private TextureMapView mapView;
    private final NaviView naviView;
    private boolean running = true;
    private boolean paused;
    private boolean following = true;
    private int engineType;
    private LatLng carPosition;
    private LatLng destination;

    public CameraController(TextureMapView mapView, NaviView naviView) {
        this.mapView = mapView;
        this.naviView = naviView;
    }

    /** Puts the car at position, heading bearing degrees; the camera moves only while it follows. */
    public void moveTo(AMap map, LatLng position, float bearing) {
        // Kept even when the camera stays, so setRotation and onNaviEnd use the latest position.
        carPosition = position;
        if (running && !paused && following) {
            // The zoom is read on every move, so a change in the view applies from the next
            // position on.
            map.moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(position, naviView.getZoomLevel(), engineType == 0 ? 0 : TILT_3D, bearing)));
        }
    }

    /** Turns the camera to the car's heading, keeping where it looks. */
    public void setRotation(float bearing) {
        // Nothing happens until a first position has come.
        if (carPosition != null) {
            moveTo(mapView.getMap(), carPosition, bearing);
        }
    }

    public void setDestination(LatLng destination) {
        this.destination = destination;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    /** For a new route: following again, nothing known of the car or the destination. */
    public void reset() {
        // running and engineType are left as they are.
        following = true;
        paused = false;
        carPosition = null;
        destination = null;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Stops following and frames the car's last position and the destination. */
    public void onNaviEnd() {
        following = false;
        // Needs both points. After destroy, mapView is null and nothing moves.
        if (mapView != null && carPosition != null && destination != null) {
            // The corners are built from minima and maxima because LatLngBounds takes the
            // southwest corner, then the northeast. The padding is 100 pixels.
            LatLngBounds bounds = new LatLngBounds(
                    new LatLng(Math.min(carPosition.latitude, destination.latitude), Math.min(carPosition.longitude, destination.longitude)),
                    new LatLng(Math.max(carPosition.latitude, destination.latitude), Math.max(carPosition.longitude, destination.longitude)));
            mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        }
    }

    public void destroy() {
        // With running false, moveTo never moves the camera again.
        running = false;
        mapView = null;
    }
}

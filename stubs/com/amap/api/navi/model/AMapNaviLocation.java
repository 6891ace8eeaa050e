// Stand-in for the AMap SDK's AMapNaviLocation: the SDK is not served here; the position the
// stand-in navigation engine reports as it moves along the route (speed in km/h, bearing in degrees),
// so it always lies on the route.
package com.amap.api.navi.model;

public class AMapNaviLocation {

    private final NaviLatLng coord;
    private final float speed;
    private final float bearing;

    public AMapNaviLocation(NaviLatLng coord, float speed, float bearing) {
        this.coord = coord;
        this.speed = speed;
        this.bearing = bearing;
    }

    public NaviLatLng getCoord() {
        return coord;
    }

    public float getSpeed() {
        return speed;
    }

    public float getBearing() {
        return bearing;
    }

    public boolean isMatchNaviPath() {
        // Always true; the SDK can answer false.
        return true;
    }
}

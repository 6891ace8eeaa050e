// Stand-in for the AMap SDK's LatLngBounds: the SDK is not served here; the south-west and
// north-east corners of a box, which the stand-in camera frames.
package com.amap.api.maps.model;

public class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}

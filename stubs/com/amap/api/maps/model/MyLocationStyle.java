// Stand-in for the AMap SDK's MyLocationStyle: the SDK is not served here, and the stand-in map
// draws no location dot, so the settings it is given are accepted and ignored.
package com.amap.api.maps.model;

public class MyLocationStyle {

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        return this;
    }

    public MyLocationStyle interval(long interval) {
        return this;
    }
}

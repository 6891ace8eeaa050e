// Stand-in for the AMap SDK's AMapNaviLink: the SDK is not served here; one stretch of road of a
// stand-in route step, as its points.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviLink {

    private final List<NaviLatLng> coords;

    public AMapNaviLink(List<NaviLatLng> coords) {
        this.coords = coords;
    }

    public List<NaviLatLng> getCoords() {
        return coords;
    }
}

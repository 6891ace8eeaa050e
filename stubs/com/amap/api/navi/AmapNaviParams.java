// Stand-in for the AMap SDK's AmapNaviParams: the SDK is not served here; what the route page is
// opened for (the end point; null lets the user choose).
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

public class AmapNaviParams {

    private final Poi end;

    public AmapNaviParams(Poi end) {
        this.end = end;
    }
}

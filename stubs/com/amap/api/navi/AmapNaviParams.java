// Stand-in for the AMap SDK's AmapNaviParams: the SDK is not served here; what the route page is
// opened for (the end point; null lets the user choose), accepted and ignored, as the stand-in route
// page shows nothing.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

public class AmapNaviParams {

    public AmapNaviParams(Poi end) {
    }
}

// Stand-in for the AMap SDK's Inner_3dMap_locationListener: the SDK is not served here; it hears each
// fix or failure of the internal locator.
package com.autonavi.amap.mapcore;

public interface Inner_3dMap_locationListener {

    void onLocationChanged(Inner_3dMap_location location);
}

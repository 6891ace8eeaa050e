// Stand-in for the AMap SDK's IPoint: the SDK is not served here; an integer point in the map's
// projected coordinates (see MapProjection).
package com.autonavi.amap.mapcore;

public class IPoint {

    public int x;
    public int y;
}

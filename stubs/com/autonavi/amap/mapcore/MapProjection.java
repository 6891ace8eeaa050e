// Stand-in for the AMap SDK's MapProjection: the SDK is not served here; a longitude and latitude are
// projected with Web Mercator onto the pixel grid of zoom level 20 (256 px tiles), y growing
// southwards.
package com.autonavi.amap.mapcore;

import com.amap.standin.Geo;

public class MapProjection {

    private static final double WORLD = 256 * Math.pow(2, 20);

    public static void lonlat2Geo(double longitude, double latitude, IPoint out) {
        out.x = (int) Math.round(Geo.mercatorX(longitude) * WORLD);
        out.y = (int) Math.round(Geo.mercatorY(latitude) * WORLD);
    }
}

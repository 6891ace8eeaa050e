// Stand-in for the AMap SDK's MapProjection: the SDK is not served here; a longitude and latitude are
// projected with Web Mercator onto the pixel grid of zoom level 20 (256 px tiles), y growing
// southwards.
package com.autonavi.amap.mapcore;

public class MapProjection {

    private static final double WORLD = 256 * Math.pow(2, 20);

    public static void lonlat2Geo(double longitude, double latitude, IPoint out) {
        double sin = Math.sin(Math.toRadians(latitude));
        out.x = (int) Math.round((longitude + 180) / 360 * WORLD);
        out.y = (int) Math.round((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * WORLD);
    }
}

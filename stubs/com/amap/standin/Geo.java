// The stand-in's own shared geography, no SDK class: the AMap stand-ins (map, location, navigation,
// search) use it so that each fact is written once: the centre of the city the stand-in's places
// are in, the service area routes are planned in (about mainland China, as the SDK's), and the Web
// Mercator projection the stand-in map and MapProjection work with.
package com.amap.standin;

import com.amap.api.maps.model.LatLng;

public final class Geo {

    public static final double CITY_CENTRE_LATITUDE = 30.2741;
    public static final double CITY_CENTRE_LONGITUDE = 120.1551;

    private Geo() {
    }

    public static boolean inServiceArea(double latitude, double longitude) {
        return latitude >= 3.8 && latitude <= 53.6 && longitude >= 73.5 && longitude <= 135.1;
    }

    /** Web Mercator x, 0..1 across the world from 180° west. */
    public static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Web Mercator y, 0..1 across the world, growing southwards as on screen. */
    public static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The position at Web Mercator (mx, my). */
    public static LatLng fromMercator(double mx, double my) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))), mx * 360 - 180);
    }
}

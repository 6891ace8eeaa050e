// Stand-in for the AMap SDK's Projection: the SDK is not served here; screen points are worked out
// with the Web Mercator projection from the camera position and the map view's size (256 px tiles),
// so a tap on the stand-in map can be matched to a marker.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.standin.Geo;

public class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /**
     * Ignores bearing and tilt, which the SDK's projection applies to the drawn map.
     */
    public Point toScreenLocation(LatLng latLng) {
        double scale = worldSize();
        double x = (Geo.mercatorX(latLng.longitude) - Geo.mercatorX(camera.target.longitude)) * scale + width / 2.0;
        double y = (Geo.mercatorY(latLng.latitude) - Geo.mercatorY(camera.target.latitude)) * scale + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = worldSize();
        double mx = Geo.mercatorX(camera.target.longitude) + (point.x - width / 2.0) / scale;
        double my = Geo.mercatorY(camera.target.latitude) + (point.y - height / 2.0) / scale;
        return Geo.fromMercator(mx, my);
    }

    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom);
    }
}

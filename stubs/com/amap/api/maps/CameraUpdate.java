// Stand-in for the AMap SDK's CameraUpdate: the SDK is not served here; a camera change is kept as
// the parts it sets, and the stand-in map applies it to its camera position (a bounds update picks
// the centre and the zoom at which the bounds fill the map view less the padding).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.standin.Geo;

public class CameraUpdate {

    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 19;

    private final LatLng target;
    private final float zoom;
    private final float zoomBy;
    private final float tilt;
    private final float bearing;
    private LatLngBounds bounds;
    private int[] padding;

    /** A part left as null or NaN stays as the camera has it (zoomBy is added to its zoom then). */
    CameraUpdate(LatLng target, float zoom, float zoomBy, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    /** padding: left, right, top, bottom in pixels. */
    CameraUpdate(LatLngBounds bounds, int[] padding) {
        this(null, Float.NaN, 0, Float.NaN, Float.NaN);
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition applyTo(CameraPosition position, int width, int height) {
        LatLng newTarget = target != null ? target : position.target;
        float newZoom = Float.isNaN(zoom) ? position.zoom + zoomBy : zoom;
        if (bounds != null) {
            double west = Geo.mercatorX(bounds.southwest.longitude);
            double east = Geo.mercatorX(bounds.northeast.longitude);
            double north = Geo.mercatorY(bounds.northeast.latitude);
            double south = Geo.mercatorY(bounds.southwest.latitude);
            newTarget = Geo.fromMercator((west + east) / 2, (north + south) / 2);
            // An unmeasured view counts as one 256 px tile.
            double w = width > 0 ? width - padding[0] - padding[1] : 256;
            double h = height > 0 ? height - padding[2] - padding[3] : 256;
            double fit = Math.min(w / (256 * Math.max(east - west, 1e-12)), h / (256 * Math.max(south - north, 1e-12)));
            newZoom = (float) (Math.log(Math.max(fit, 1e-12)) / Math.log(2));
        }
        newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        float newTilt = Float.isNaN(tilt) ? position.tilt : tilt;
        float newBearing = Float.isNaN(bearing) ? position.bearing : bearing;
        return new CameraPosition(newTarget, newZoom, newTilt, newBearing);
    }
}

// Stand-in for the AMap SDK's CameraUpdate: the SDK is not served here; a camera change is kept as
// the parts it sets, and the stand-in map applies it to its camera position.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 19;

    private final LatLng target;
    private final float zoom;
    private final float zoomBy;
    private final float tilt;

    CameraUpdate(LatLng target, float zoom, float zoomBy, float tilt) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
        this.tilt = tilt;
    }

    CameraPosition applyTo(CameraPosition position) {
        LatLng newTarget = target != null ? target : position.target;
        float newZoom = Float.isNaN(zoom) ? position.zoom + zoomBy : zoom;
        newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        float newTilt = Float.isNaN(tilt) ? position.tilt : tilt;
        return new CameraPosition(newTarget, newZoom, newTilt, position.bearing);
    }
}

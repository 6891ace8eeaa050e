// Stand-in for the AMap SDK's RouteOverLay: the SDK is not served here, and the stand-in map draws
// nothing, so the overlay keeps only its path (its look and whether it is on the map show nowhere);
// zoomToSpan moves the map's camera to frame the path.
package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.AMapNaviException;
import com.amap.api.navi.model.AMapNaviPath;

public class RouteOverLay {

    private final AMap aMap;
    private final AMapNaviPath path;

    public RouteOverLay(AMap aMap, AMapNaviPath path, Context context) {
        this.aMap = aMap;
        this.path = path;
    }

    public AMapNaviPath getAMapNaviPath() {
        return path;
    }

    /** A width that is not positive is refused, as the SDK refuses it. */
    public void setWidth(float width) throws AMapNaviException {
        if (width <= 0) {
            throw new AMapNaviException("route width must be positive: " + width);
        }
    }

    public void setTransparency(float transparency) {
    }

    public void setTrafficLine(boolean trafficLine) {
    }

    public void addToMap() {
    }

    public void removeFromMap() {
    }

    public void destroy() {
    }

    /** Centres the camera on the path's bounding box at the zoom whose 256 px tile spans it. */
    public void zoomToSpan() {
        if (aMap == null) {
            return;
        }
        LatLngBounds bounds = path.getBoundsForPath();
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        double span = Math.max(ne.latitude - sw.latitude, ne.longitude - sw.longitude);
        float zoom = span > 0 ? (float) Math.floor(Math.log(360 / span) / Math.log(2)) : 17;
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((sw.latitude + ne.latitude) / 2,
                (sw.longitude + ne.longitude) / 2), zoom));
    }
}

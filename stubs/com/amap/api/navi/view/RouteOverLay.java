// Stand-in for the AMap SDK's RouteOverLay: the SDK is not served here, and the stand-in map draws
// nothing, so the overlay keeps its path and its look; zoomToSpan moves the map's camera to frame
// the path.
package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNaviException;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

public class RouteOverLay {

    private final AMap aMap;
    private final AMapNaviPath path;
    private float width = 20;
    private float transparency = 1;
    private boolean trafficLine;
    private boolean onMap;

    public RouteOverLay(AMap aMap, AMapNaviPath path, Context context) {
        this.aMap = aMap;
        this.path = path;
    }

    public AMapNaviPath getAMapNaviPath() {
        return path;
    }

    public void setWidth(float width) throws AMapNaviException {
        if (width <= 0) {
            throw new AMapNaviException("route width must be positive: " + width);
        }
        this.width = width;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public void setTrafficLine(boolean trafficLine) {
        this.trafficLine = trafficLine;
    }

    public void addToMap() {
        onMap = true;
    }

    public void removeFromMap() {
        onMap = false;
    }

    public void destroy() {
        removeFromMap();
    }

    /** Centres the camera on the path's bounding box at the zoom whose 256 px tile spans it. */
    public void zoomToSpan() {
        if (aMap == null) {
            return;
        }
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (NaviLatLng point : path.getCoordList()) {
            minLat = Math.min(minLat, point.getLatitude());
            maxLat = Math.max(maxLat, point.getLatitude());
            minLng = Math.min(minLng, point.getLongitude());
            maxLng = Math.max(maxLng, point.getLongitude());
        }
        double span = Math.max(maxLat - minLat, maxLng - minLng);
        float zoom = span > 0 ? (float) Math.floor(Math.log(360 / span) / Math.log(2)) : 17;
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2), zoom));
    }
}

// Stand-in for the AMap SDK's AmapCameraOverlay (speed cameras drawn on the navigation map): the SDK
// is not served here; each camera is a marker at its position on the stand-in map, shown or hidden
// together.
package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviCameraInfo;

import java.util.ArrayList;
import java.util.List;

public class AmapCameraOverlay {

    private final List<Marker> cameras = new ArrayList<>();
    private boolean visible = true;

    public AmapCameraOverlay(Context context) {
    }

    /** Replaces the cameras drawn before by the given ones. */
    public void draw(AMap map, AMapNaviCameraInfo[] infos) {
        removeAllCamera();
        for (AMapNaviCameraInfo info : infos) {
            Marker camera = map.addMarker(new MarkerOptions().position(new LatLng(info.getY(), info.getX())));
            camera.setVisible(visible);
            cameras.add(camera);
        }
    }

    public void setAllCameraVisible(boolean visible) {
        this.visible = visible;
        for (Marker camera : cameras) {
            camera.setVisible(visible);
        }
    }

    public void removeAllCamera() {
        for (Marker camera : cameras) {
            camera.remove();
        }
        cameras.clear();
    }

    public void destroy() {
        removeAllCamera();
    }
}

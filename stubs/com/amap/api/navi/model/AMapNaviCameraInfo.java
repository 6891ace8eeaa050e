// Stand-in for the AMap SDK's AMapNaviCameraInfo (a speed camera on the route): the SDK is not served
// here, and the stand-in navigation engine never reports one; it holds the camera's position
// (x longitude, y latitude).
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {

    private final double x;
    private final double y;

    public AMapNaviCameraInfo(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}

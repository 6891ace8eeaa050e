// Stand-in for the AMap SDK's CircleOptions: the SDK is not served here; of what a circle is made of
// it keeps the radius (metres), the one part read back; the stand-in map draws nothing.
package com.amap.api.maps.model;

public class CircleOptions {

    double radius;

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }
}

// Stand-in for the AMap SDK's Circle: the SDK is not served here, and the stand-in map draws nothing;
// a circle is its options (centre and radius in metres change with it) until removed from the map.
package com.amap.api.maps.model;

import java.util.List;

public class Circle {

    private final CircleOptions options;
    private final List<Object> holder;
    private boolean visible = true;

    /** Called by the stand-in map: the circle lives in {@code holder} until removed. */
    public Circle(CircleOptions options, List<Object> holder) {
        this.options = options;
        this.holder = holder;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public void setCenter(LatLng center) {
        options.center(center);
    }

    public double getRadius() {
        return options.radius;
    }

    public void setRadius(double radius) {
        options.radius(radius);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        holder.remove(this);
    }
}

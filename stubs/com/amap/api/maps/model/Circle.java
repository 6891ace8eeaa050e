// Stand-in for the AMap SDK's Circle: the SDK is not served here, and the stand-in map draws nothing;
// a circle is its options, whose radius in metres changes with it (its centre, visibility and
// removal show nowhere).
package com.amap.api.maps.model;

public class Circle {

    private final CircleOptions options;

    /** Called by the stand-in map. */
    public Circle(CircleOptions options) {
        this.options = options;
    }

    /**
     * Ignored; the SDK's circle moves there.
     */
    public void setCenter(LatLng center) {
    }

    public double getRadius() {
        return options.radius;
    }

    public void setRadius(double radius) {
        options.radius(radius);
    }

    public void setVisible(boolean visible) {
    }

    public void remove() {
    }
}

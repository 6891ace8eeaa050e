// Stand-in for the AMap SDK's Polyline: the SDK is not served here, and the stand-in map draws
// nothing; a line keeps its colour and visibility (its points and z-index show nowhere).
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {

    private final PolylineOptions options;
    private boolean visible = true;

    /** Called by the stand-in map. */
    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public void setPoints(List<LatLng> points) {
    }

    public int getColor() {
        return options.color;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setZIndex(float zIndex) {
    }

    public void remove() {
    }
}

// Stand-in for the AMap SDK's NavigateArrow (the turn arrow drawn on a route): the SDK is not served
// here, and the stand-in map draws nothing; the arrow keeps its points (its visibility and z-index
// show nowhere).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class NavigateArrow {

    private final NavigateArrowOptions options;

    /** Called by the stand-in map. */
    public NavigateArrow(NavigateArrowOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public void setPoints(List<LatLng> points) {
        options.points = new ArrayList<>(points);
    }

    public void setVisible(boolean visible) {
    }

    public void setZIndex(float zIndex) {
    }

    public void remove() {
    }
}

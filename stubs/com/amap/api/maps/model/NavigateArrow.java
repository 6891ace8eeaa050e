// Stand-in for the AMap SDK's NavigateArrow (the turn arrow drawn on a route): the SDK is not served
// here, and the stand-in map draws nothing; the arrow keeps its points, visibility and z-index until
// removed from the map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class NavigateArrow {

    private final NavigateArrowOptions options;
    private final List<Object> holder;
    private boolean visible = true;
    private float zIndex;

    /** Called by the stand-in map: the arrow lives in {@code holder} until removed. */
    public NavigateArrow(NavigateArrowOptions options, List<Object> holder) {
        this.options = options;
        this.holder = holder;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public void setPoints(List<LatLng> points) {
        options.points = new ArrayList<>(points);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void remove() {
        holder.remove(this);
    }
}

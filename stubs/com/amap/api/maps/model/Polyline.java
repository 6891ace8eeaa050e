// Stand-in for the AMap SDK's Polyline: the SDK is not served here, and the stand-in map draws
// nothing; a line keeps its points, colour, visibility and z-index until removed from the map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {

    private final PolylineOptions options;
    private final List<Object> holder;
    private boolean visible = true;

    /** Called by the stand-in map: the line lives in {@code holder} until removed. */
    public Polyline(PolylineOptions options, List<Object> holder) {
        this.options = options;
        this.holder = holder;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public void setPoints(List<LatLng> points) {
        options.points = new ArrayList<>(points);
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
        options.zIndex = zIndex;
    }

    public void remove() {
        holder.remove(this);
    }
}

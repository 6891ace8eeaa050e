// Stand-in for the AMap SDK's PolylineOptions: the SDK is not served here; it keeps what a line is
// made of for the stand-in map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {

    List<LatLng> points = new ArrayList<>();
    int color = 0xff000000;
    float zIndex;
    private float width = 10;
    private boolean dotted;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions setDottedLine(boolean dotted) {
        this.dotted = dotted;
        return this;
    }
}

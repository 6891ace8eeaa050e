// Stand-in for the AMap SDK's NavigateArrowOptions: the SDK is not served here; it keeps what a turn
// arrow is made of for the stand-in map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class NavigateArrowOptions {

    List<LatLng> points = new ArrayList<>();
    private int topColor;
    private float width;

    public NavigateArrowOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public NavigateArrowOptions topColor(int color) {
        topColor = color;
        return this;
    }

    public NavigateArrowOptions width(float width) {
        this.width = width;
        return this;
    }
}

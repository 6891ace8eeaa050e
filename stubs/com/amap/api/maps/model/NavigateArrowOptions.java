// Stand-in for the AMap SDK's NavigateArrowOptions: the SDK is not served here; of what a turn arrow
// is made of it keeps the points, the one part read back; the stand-in map draws nothing.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class NavigateArrowOptions {

    List<LatLng> points = new ArrayList<>();

    public NavigateArrowOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public NavigateArrowOptions topColor(int color) {
        return this;
    }

    public NavigateArrowOptions width(float width) {
        return this;
    }
}

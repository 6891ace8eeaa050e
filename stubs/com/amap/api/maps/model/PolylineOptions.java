// Stand-in for the AMap SDK's PolylineOptions: the SDK is not served here; of what a line is made of
// it keeps the colour, the one part read back; the stand-in map draws nothing.
package com.amap.api.maps.model;

public class PolylineOptions {

    int color = 0xff000000;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions setDottedLine(boolean dotted) {
        return this;
    }
}

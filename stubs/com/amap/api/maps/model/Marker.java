// Stand-in for the AMap SDK's Marker: the SDK is not served here; a marker is the options it was
// added with plus the map that holds it, and remove() takes it off that map. Nothing is drawn; a
// moved marker's options take the new position.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {

    private final MarkerOptions options;
    private final List<Marker> holder;
    private boolean visible = true;

    /** Called by the stand-in map: the marker lives in {@code holder} until removed. */
    public Marker(MarkerOptions options, List<Marker> holder) {
        this.options = options;
        this.holder = holder;
    }

    /** The options the marker was added with (the same object, so later changes to it show). */
    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void setPosition(LatLng position) {
        options.position(position);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        holder.remove(this);
    }
}

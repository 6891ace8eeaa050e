// Stand-in for the AMap SDK's Poi (a named place handed to the SDK's route page): the SDK is not
// served here; it holds the name, position and place id.
package com.amap.api.maps.model;

public class Poi {

    private final String name;
    private final LatLng coordinate;
    private final String poiId;

    public Poi(String name, LatLng coordinate, String poiId) {
        this.name = name;
        this.coordinate = coordinate;
        this.poiId = poiId;
    }
}

// Stand-in for the AMap SDK's Poi (a named place handed to the SDK's route page): the SDK is not
// served here, and the stand-in route page shows nothing, so the name, position and place id are
// accepted and ignored.
package com.amap.api.maps.model;

public class Poi {

    public Poi(String name, LatLng coordinate, String poiId) {
    }
}

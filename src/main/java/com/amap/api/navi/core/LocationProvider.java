package com.amap.api.navi.core;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

/**
 * A source of the driver's position that shows it on a map and answers follow requests
 * (LocationTracker).
 */
public interface LocationProvider {
    /**
     * Hears the answer to a follow request. Inside implementations this type stands for the
     * package's LocationCallback, which LocationController uses.
     */
    interface LocationCallback {
        /** errorCode 0 with the position; otherwise the locator's error code and null. */
        void onLocationResult(int errorCode, LatLng latLng);
    }

    void startLocation();

    /**
     * Follow answers arrive through this callback.
     */
    void setLocationCallback(LocationCallback callback);

    void setMap(AMap map);

    void setFollowLocation(boolean follow);

    void stopLocation();

    void destroy();

    LatLng getLastLatLng();

    String getCity();
}

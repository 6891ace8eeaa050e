package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.autonavi.amap.mapcore.Inner_3dMap_locationListener;
import com.autonavi.amap.mapcore.Inner_3dMap_locationOption;

/**
 * The locator LocationController and LocationTracker drive: AMap's location client, with its fixes
 * handed on as Inner_3dMap_location (error code, error text and location type kept).
 */
public final class LocationClient {
    private final AMapLocationClient client;
    private Inner_3dMap_locationListener listener;

    public LocationClient(Context context) {
        // ResourceUtil gets the context before the client is made.
        ResourceUtil.setContext(context);
        client = new AMapLocationClient(context);
        // Registered once. setLocationListener swaps only the field, so fixes always go to the
        // latest listener.
        client.setLocationListener(this::deliver);
    }

    /** Takes the interval and the address lookup; the other settings have no counterpart. */
    public void setLocationOption(Inner_3dMap_locationOption option) {
        AMapLocationClientOption mapped = new AMapLocationClientOption();
        // Passed as-is, in milliseconds, as AMapLocationClientOption takes it.
        mapped.setInterval(option.getInterval());
        mapped.setNeedAddress(option.isNeedAddress());
        client.setLocationOption(mapped);
    }

    public void setLocationListener(Inner_3dMap_locationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        client.startLocation();
    }

    public void stopLocation() {
        client.stopLocation();
    }

    /** Stops updates for good and forgets the listener. */
    public void onDestroy() {
        client.onDestroy();
        // Later fixes are dropped once the listener is gone.
        listener = null;
    }

    private void deliver(AMapLocation fix) {
        // Fixes that come before a listener is set, or after onDestroy, are dropped.
        if (listener == null) {
            return;
        }
        // The three values below are set explicitly on the copy, so a listener always sees the
        // fix's own.
        Inner_3dMap_location location = new Inner_3dMap_location(fix);
        location.setErrorCode(fix.getErrorCode());
        location.setErrorInfo(fix.getErrorInfo());
        location.setLocationType(fix.getLocationType());
        listener.onLocationChanged(location);
    }
}

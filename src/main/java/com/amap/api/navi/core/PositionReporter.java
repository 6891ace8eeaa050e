package com.amap.api.navi.core;

import com.amap.api.navi.model.NaviLatLng;

/**
 * Receives every error-free fix LocationController gets and keeps the latest one for whoever needs
 * the driver's position without a listener of its own.
 */
public final class PositionReporter {
    /**
     * volatile: a fix stored on one thread is seen by readers on any other without a lock.
     */
    private static volatile NaviLatLng lastPosition;

    private PositionReporter() {
    }

    public static void report(NaviLatLng position) {
        lastPosition = position;
    }

    /** Null until the first fix. */
    public static NaviLatLng getLastPosition() {
        return lastPosition;
    }
}

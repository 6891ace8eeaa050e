// Stand-in for the AMap SDK's NaviInfo: the SDK is not served here; what the stand-in navigation
// engine reports on each step: the distance (metres) and time (seconds) left on the route, and a
// restriction the route cannot avoid (the stand-in reports none: null).
package com.amap.api.navi.model;

public class NaviInfo {

    private final int pathRetainDistance;
    private final int pathRetainTime;
    public AMapNotAvoidInfo notAvoidInfo;

    public NaviInfo(int pathRetainDistance, int pathRetainTime) {
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }
}

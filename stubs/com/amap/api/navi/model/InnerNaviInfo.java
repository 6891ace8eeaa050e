// Stand-in for the AMap SDK's InnerNaviInfo (the engine's detailed guidance on each step): the SDK is
// not served here; the stand-in engine sends it on each step; it holds what a guidance update
// carries: the current step and link, the position and heading, the distance (metres) left on the
// step and on the route, the time (seconds) left and the road's name.
package com.amap.api.navi.model;

public class InnerNaviInfo {

    private final int curStep;
    private final int curLink;
    private final NaviLatLng coord;
    private final float direction;
    private final int curStepRetainDistance;
    private final int pathRetainDistance;
    private final int pathRetainTime;
    private final String currentRoadName;

    public InnerNaviInfo(int curStep, int curLink, NaviLatLng coord, float direction, int curStepRetainDistance,
                         int pathRetainDistance, int pathRetainTime, String currentRoadName) {
        this.curStep = curStep;
        this.curLink = curLink;
        this.coord = coord;
        this.direction = direction;
        this.curStepRetainDistance = curStepRetainDistance;
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
        this.currentRoadName = currentRoadName;
    }

    public int getCurStep() {
        return curStep;
    }

    public int getCurLink() {
        return curLink;
    }

    public NaviLatLng getCoord() {
        return coord;
    }

    public float getDirection() {
        return direction;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public String getCurrentRoadName() {
        return currentRoadName;
    }
}

// Stand-in for the AMap SDK's AMapNaviPath: the SDK is not served here; a route as the stand-in
// navigation engine computes it: the straight polyline through start, way points and end, its
// length in metres, its time in seconds and its strategy label. Each straight leg is one step with
// one link; the way points are the inner vertices, and a traffic light stands at each of them (where
// two legs meet). The stand-in knows no traffic, so each leg's status is 0 (unknown), worked out
// once with the route; no part is walked, so there is no car-to-foot point.
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.standin.RouteLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMapNaviPath {

    private final List<NaviLatLng> coordList;
    private final int allLength;
    private final int allTime;
    private final String labels;
    private final List<AMapTrafficStatus> trafficStatuses;

    /** Called by the stand-in engine: a route along line (its length rounded to the metre). */
    public AMapNaviPath(RouteLine<NaviLatLng> line, int allTime, String labels) {
        this.coordList = line.corners();
        this.allLength = (int) Math.round(line.length());
        this.allTime = allTime;
        this.labels = labels;
        List<AMapTrafficStatus> statuses = new ArrayList<>();
        for (int i = 0; i < line.legCount(); i++) {
            statuses.add(new AMapTrafficStatus(0, Math.round(line.legLength(i))));
        }
        trafficStatuses = Collections.unmodifiableList(statuses);
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public NaviLatLng getStartPoint() {
        return coordList.get(0);
    }

    public NaviLatLng getEndPoint() {
        return coordList.get(coordList.size() - 1);
    }

    /** Metres. */
    public int getAllLength() {
        return allLength;
    }

    /** Seconds. */
    public int getAllTime() {
        return allTime;
    }

    public String getLabels() {
        return labels;
    }

    public List<AMapNaviStep> getSteps() {
        List<AMapNaviStep> steps = new ArrayList<>();
        for (int i = 0; i + 1 < coordList.size(); i++) {
            steps.add(new AMapNaviStep(i + 1, new AMapNaviLink(coordList.subList(i, i + 2))));
        }
        return steps;
    }

    public int getStepsCount() {
        return Math.max(0, coordList.size() - 1);
    }

    public List<NaviLatLng> getWayPoint() {
        return new ArrayList<>(coordList.subList(1, Math.max(1, coordList.size() - 1)));
    }

    public List<NaviLatLng> getLightList() {
        return getWayPoint();
    }

    public NaviLatLng getCarToFootPoint() {
        return null;
    }

    public List<AMapTrafficStatus> getTrafficStatuses() {
        return trafficStatuses;
    }

    public LatLngBounds getBoundsForPath() {
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (NaviLatLng point : coordList) {
            minLat = Math.min(minLat, point.getLatitude());
            maxLat = Math.max(maxLat, point.getLatitude());
            minLng = Math.min(minLng, point.getLongitude());
            maxLng = Math.max(maxLng, point.getLongitude());
        }
        return new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
    }
}

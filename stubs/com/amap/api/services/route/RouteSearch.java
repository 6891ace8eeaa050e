// Stand-in for the AMap SDK's RouteSearch (a routing server): the SDK is not served here. A driving
// route is the straight line from the start through the passed-by points to the end, cut into
// steps of about equal length (one per 5 km, 3 to 10 of them), each step a polyline of five points.
// Modes 10 to 20 ask for several routes and get three (the same line), other modes one. The answer
// comes on the main thread: a null result and an error code when a point is missing or lies outside
// the service area (about mainland China, as the SDK's).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.standin.Geo;
import com.amap.standin.RouteLine;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {

    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_INVALID_PARAMETER = 1901;
    public static final int CODE_OUT_OF_SERVICE = 3000;

    private static final double METRES_PER_STEP = 5000;
    private static final int MIN_STEPS = 3;
    private static final int MAX_STEPS = 10;
    private static final int POINTS_PER_STEP = 5;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {

        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {

        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;

        /**
         * avoidPolygons and avoidRoad are dropped, so the planned line never bends around them,
         * unlike the SDK's route search, which plans around avoided areas and roads.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        OnRouteSearchListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target == null) {
                return;
            }
            if (query == null || query.fromAndTo == null || query.fromAndTo.from == null || query.fromAndTo.to == null) {
                target.onDriveRouteSearched(null, CODE_INVALID_PARAMETER);
                return;
            }
            if (!inServiceArea(query.fromAndTo.from) || !inServiceArea(query.fromAndTo.to)) {
                target.onDriveRouteSearched(null, CODE_OUT_OF_SERVICE);
                return;
            }
            target.onDriveRouteSearched(plan(query), CODE_SUCCESS);
        });
    }

    private static boolean inServiceArea(LatLonPoint point) {
        return Geo.inServiceArea(point.getLatitude(), point.getLongitude());
    }

    private static DriveRouteResult plan(DriveRouteQuery query) {
        RouteLine<LatLonPoint> line = new RouteLine<>(query.fromAndTo.from, query.passedByPoints, query.fromAndTo.to,
                LatLonPoint::getLatitude, LatLonPoint::getLongitude, LatLonPoint::new);
        double length = line.length();
        int stepCount = (int) Math.max(MIN_STEPS, Math.min(MAX_STEPS, Math.ceil(length / METRES_PER_STEP)));

        int pathCount = query.mode >= 10 && query.mode <= 20 ? 3 : 1;
        List<DrivePath> paths = new ArrayList<>();
        for (int p = 0; p < pathCount; p++) {
            List<DriveStep> steps = new ArrayList<>();
            for (int s = 0; s < stepCount; s++) {
                List<LatLonPoint> polyline = new ArrayList<>();
                for (int k = 0; k < POINTS_PER_STEP; k++) {
                    double along = length * (s + k / (double) (POINTS_PER_STEP - 1)) / stepCount;
                    polyline.add(line.pointAt(along));
                }
                steps.add(new DriveStep(polyline));
            }
            paths.add(new DrivePath(steps));
        }
        return new DriveRouteResult(paths);
    }
}

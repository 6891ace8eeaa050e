// The stand-in's own shared route geometry, no SDK class: the straight line the stand-in navigation
// engine (AMapNavi) and route search (RouteSearch) plan, from the start through the way points to the
// end, each leg measured once by great-circle distance (AMapUtils). P is the caller's point class
// (NaviLatLng, LatLonPoint), read and made through the functions it is given.
package com.amap.standin;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

public final class RouteLine<P> {

    /** Makes the caller's point from degrees. */
    public interface PointMaker<P> {
        P make(double latitude, double longitude);
    }

    private final List<P> corners = new ArrayList<>();
    private final ToDoubleFunction<P> latitude;
    private final ToDoubleFunction<P> longitude;
    private final PointMaker<P> maker;
    // legs[i]: metres from corner i to corner i + 1, as AMapUtils gives them.
    private final float[] legs;
    // cumulative[i]: metres from the start to corner i.
    private final double[] cumulative;

    /** The line through start, the way points that are not null (wayPoints may be null) and end. */
    public RouteLine(P start, List<P> wayPoints, P end,
                     ToDoubleFunction<P> latitude, ToDoubleFunction<P> longitude, PointMaker<P> maker) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.maker = maker;
        corners.add(start);
        if (wayPoints != null) {
            for (P point : wayPoints) {
                if (point != null) {
                    corners.add(point);
                }
            }
        }
        corners.add(end);
        legs = new float[corners.size() - 1];
        cumulative = new double[corners.size()];
        for (int i = 0; i < legs.length; i++) {
            legs[i] = AMapUtils.calculateLineDistance(latLng(corners.get(i)), latLng(corners.get(i + 1)));
            cumulative[i + 1] = cumulative[i] + legs[i];
        }
    }

    /** Start, way points, end. */
    public List<P> corners() {
        return corners;
    }

    public int legCount() {
        return legs.length;
    }

    /** Metres from corner i to corner i + 1. */
    public float legLength(int i) {
        return legs[i];
    }

    /** Metres from the start to corner i. */
    public double distanceTo(int corner) {
        return cumulative[corner];
    }

    /** Metres from start to end. */
    public double length() {
        return cumulative[cumulative.length - 1];
    }

    /** The leg (numbered from 0) that holds the point {@code along} metres from the start. */
    public int legAt(double along) {
        int i = 0;
        while (i < legs.length - 1 && cumulative[i + 1] < along) {
            i++;
        }
        return i;
    }

    /** The point {@code along} metres from the start (kept within its leg). */
    public P pointAt(double along) {
        int i = legAt(along);
        P a = corners.get(i);
        P b = corners.get(i + 1);
        double leg = cumulative[i + 1] - cumulative[i];
        double f = leg > 0 ? Math.min(1, Math.max(0, (along - cumulative[i]) / leg)) : 0;
        double latA = latitude.applyAsDouble(a);
        double lngA = longitude.applyAsDouble(a);
        return maker.make(latA + (latitude.applyAsDouble(b) - latA) * f, lngA + (longitude.applyAsDouble(b) - lngA) * f);
    }

    private LatLng latLng(P point) {
        return new LatLng(latitude.applyAsDouble(point), longitude.applyAsDouble(point));
    }
}

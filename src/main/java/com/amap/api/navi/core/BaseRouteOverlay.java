package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNotAvoidInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A navigation path on an AMap: the route line with a start marker, and over it one line per
 * traffic stretch coloured by its status. Subclasses add the decorations.
 */
public abstract class BaseRouteOverlay {
    /** Route line colour, then traffic colours by status: unknown, smooth, slow, jammed, badly jammed. */
    static final int ROUTE_COLOR = 0xff537edc;
    /**
     * Indexed by the status number, through trafficColor, so the order here must follow the status
     * values.
     */
    static final int[] TRAFFIC_COLORS = {0xff1a8cff, 0xff00ba1f, 0xffffba00, 0xfff31d20, 0xffa8090b};

    protected final AMap aMap;
    protected final Context context;
    protected AMapNaviPath naviPath;
    protected float routeWidth = 20;
    protected Polyline routeOverlay;
    protected Marker startOverlay;
    protected List<Polyline> trafficLines = new ArrayList<Polyline>();
    protected List<NaviLatLng> wayPointList;
    protected List<Marker> wayPointMarkers;
    protected MarkerManager markerManager;
    /** Set by destroy: a draw still under way takes itself off the map when it ends. */
    protected boolean removeRequested;

    /** The markers the base class puts on the map (the start marker). */
    static final class MarkerManager {
        private final AMap map;
        private final List<Marker> markers = new ArrayList<Marker>();

        MarkerManager(AMap map) {
            this.map = map;
        }

        Marker addMarker(MarkerOptions options) {
            Marker marker = map.addMarker(options);
            markers.add(marker);
            return marker;
        }

        void removeAllMarker() {
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
        }
    }

    /**
     * path may be null until setPath. ResourceUtil gets the context only when there is one.
     */
    protected BaseRouteOverlay(AMap aMap, AMapNaviPath path, Context context) {
        this.aMap = aMap;
        this.naviPath = path;
        this.context = context;
        this.markerManager = new MarkerManager(aMap);
        if (context != null) {
            ResourceUtil.setContext(context);
        }
    }

    /**
     * Clears the destroy request, so the overlay can be drawn again for the new path.
     */
    public void setPath(AMapNaviPath path) {
        naviPath = path;
        removeRequested = false;
    }

    /** Takes a changed path, moving the route line (when drawn) onto it. */
    public void updatePath(AMapNaviPath path) {
        // Compares by identity: a path object changed in place is not moved onto the line.
        if (path == naviPath) {
            return;
        }
        setPath(path);
        // Before the line is drawn, or for a null path, only the field changes.
        if (routeOverlay != null && path != null) {
            routeOverlay.setPoints(toLatLngs(path.getCoordList()));
        }
    }

    /** Frames the whole path in the map view inside the given margins (pixels). */
    public void setBounds(int left, int right, int top, int bottom) {
        // Without a path the camera stays where it is.
        if (naviPath != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(naviPath.getBoundsForPath(), left, right, top, bottom));
        }
    }

    /** The overlay draws nothing for a restriction the route cannot avoid (NaviView shows it), so nothing is taken off. */
    public void removeNotAvoidInfo(AMapNotAvoidInfo info) {
    }

    /** Takes the overlay off the map; destroy calls it. NaviOverlayController marks its own @Override. */
    public abstract void removeFromMap();

    /** Declared here because NaviOverlayController marks its own @Override; nothing calls it. */
    public abstract void setZIndex(int zIndex);

    /** Takes everything the base class drew off the map, and what the subclass drew (removeFromMap). */
    public void destroy() {
        // Set first, so a draw still running sees it when it ends and removes itself.
        removeRequested = true;
        removeFromMap();
        // Also removes the start marker, which markerManager holds.
        clearRoute();
        removeTrafficLines();
        // Way point markers may never have been made, and entries may be null.
        if (wayPointMarkers != null) {
            for (Marker marker : wayPointMarkers) {
                if (marker != null) {
                    marker.remove();
                }
            }
            wayPointMarkers.clear();
        }
    }

    protected void clearRoute() {
        if (routeOverlay != null) {
            routeOverlay.remove();
            routeOverlay = null;
        }
        markerManager.removeAllMarker();
        // The marker is already off the map. Dropping the reference keeps it from being used
        // again.
        startOverlay = null;
    }

    /** Draws the route line and the start marker, and takes the path's way points. */
    protected void drawRoute(AMap map, AMapNaviPath path) {
        // The path needs a coordinate list and a start point.
        routeOverlay = map.addPolyline(new PolylineOptions().addAll(toLatLngs(path.getCoordList()))
                .width(routeWidth).color(ROUTE_COLOR));
        startOverlay = markerManager.addMarker(new MarkerOptions().position(toLatLng(path.getStartPoint())));
        wayPointList = path.getWayPoint();
    }

    protected void removeTrafficLines() {
        for (Polyline line : trafficLines) {
            line.remove();
        }
        trafficLines.clear();
    }

    /** One line per stretch, laid along the path from its start by the stretches' lengths. */
    protected void drawTrafficLines(List<AMapTrafficStatus> statuses) {
        // Needs naviPath with at least one coordinate. With 100 m from A to B, 200 m from B to C
        // and two stretches of 150 m, the first line runs A, B, then 50 m past B. The second runs
        // from there to C.
        List<NaviLatLng> coords = naviPath.getCoordList();
        // Index of the next path point not yet passed. It carries over from one stretch to the
        // next.
        int next = 1;
        NaviLatLng at = coords.get(0);
        for (AMapTrafficStatus status : statuses) {
            List<LatLng> line = new ArrayList<LatLng>();
            line.add(toLatLng(at));
            int left = status.getLength();
            // Once the path's points are used up, each further stretch ends where it starts.
            while (next < coords.size()) {
                int toNext = NaviTextUtil.calculateDistance(at, coords.get(next));
                // The stretch ends on this segment. It is cut there, and next stays, so the
                // following stretch starts mid-segment.
                if (toNext >= left) {
                    at = NaviTextUtil.interpolate(at, coords.get(next), left);
                    line.add(toLatLng(at));
                    break;
                }
                // Segment lengths are whole metres, so the rounding adds up along the path.
                left -= toNext;
                at = coords.get(next++);
                line.add(toLatLng(at));
            }
            trafficLines.add(aMap.addPolyline(new PolylineOptions().addAll(line).width(routeWidth)
                    .color(trafficColor(status.getStatus()))));
        }
    }

    /** Statuses past the last (badly jammed) take its colour. */
    static int trafficColor(int status) {
        // Statuses below 0 take the first (unknown) colour.
        return TRAFFIC_COLORS[Math.max(0, Math.min(TRAFFIC_COLORS.length - 1, status))];
    }

    protected LatLng toLatLng(NaviLatLng point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    private List<LatLng> toLatLngs(List<NaviLatLng> points) {
        // Same points, same order.
        List<LatLng> latLngs = new ArrayList<LatLng>(points.size());
        for (NaviLatLng point : points) {
            latLngs.add(toLatLng(point));
        }
        return latLngs;
    }
}

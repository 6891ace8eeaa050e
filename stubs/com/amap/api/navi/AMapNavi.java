// Stand-in for the AMap SDK's AMapNavi (a routing and navigation engine): the SDK is not served
// here. Routes are straight segments from the start through the way points to the end, measured by
// great-circle distance, timed at a set speed per strategy, one route per strategy variant asked for.
// Navigation moves along the selected route on the main thread, one step a second. Every listener
// callback comes on the main thread. The instance made by getInstance can be destroyed; the next
// getInstance makes a fresh one. It is one engine, of type 0; of the callbacks MyNaviListener adds it
// calls onInnerNaviInfoUpdate and onStopNavi. Its spoken prompts are made from the route.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.standin.Geo;
import com.amap.standin.RouteLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AMapNavi implements INavi {

    // Strategy codes made by strategyConvert: one bit per preference.
    private static final int AVOID_CONGESTION = 1;
    private static final int AVOID_HIGHWAY = 2;
    private static final int AVOID_COST = 4;
    private static final int PRIORITISE_HIGHWAY = 8;
    private static final int MULTIPLE_ROUTES = 16;

    // Route kinds, each a label and a speed: the four preferences (kind i is strategy bit i), then the
    // two that fill up a choice of several routes.
    private static final String[] LABELS = {"躲避拥堵", "不走高速", "避免收费", "高速优先", "推荐", "距离最短"};
    private static final int[] SPEEDS_KMH = {55, 45, 50, 80, 60, 50};
    private static final int PREFERENCES = 4;
    private static final int RECOMMENDED = 4;
    private static final int SHORTEST = 5;
    private static final int MAX_ROUTES = 3;

    // Failure codes passed to onCalculateRouteFailure.
    private static final int ERROR_START_POINT = 3;
    private static final int ERROR_END_POINT = 6;

    private static final long STEP_MS = 1000;
    private static final int EMULATOR_KMH = 60;

    private static AMapNavi instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private int nextRouteId = 1;
    private int selectedRouteId = -1;
    // The line all the routes in paths follow, measured once as they were calculated.
    private RouteLine<NaviLatLng> routeLine;

    // State of the navigation under way.
    private AMapNaviPath naviPath;
    private RouteLine<NaviLatLng> naviLine;
    private int naviType;
    private float naviSpeedKmh;
    private double travelled;
    private int passedVertex;
    private boolean navigating;
    private final Runnable step = this::advance;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi(context.getApplicationContext());
        }
        return instance;
    }

    protected AMapNavi(Context context) {
    }

    /** The engine is ready at once: the listener is told so (onInitNaviSuccess) on the main thread. */
    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        mainHandler.post(() -> {
            if (listeners.contains(listener)) {
                listener.onInitNaviSuccess();
            }
        });
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /** Avoiding highways and preferring them at once is refused with IllegalArgumentException. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoutes) {
        if (avoidHighway && prioritiseHighway) {
            throw new IllegalArgumentException("cannot both avoid and prefer highways");
        }
        // These bit codes belong to this stub. The SDK's strategyConvert returns its own numbered
        // strategy codes, so a code from one means something else to the other.
        int strategy = 0;
        if (avoidCongestion) strategy |= AVOID_CONGESTION;
        if (avoidHighway) strategy |= AVOID_HIGHWAY;
        if (avoidCost) strategy |= AVOID_COST;
        if (prioritiseHighway) strategy |= PRIORITISE_HIGHWAY;
        if (multipleRoutes) strategy |= MULTIPLE_ROUTES;
        return strategy;
    }

    /**
     * Computes the routes at once and reports their ids to every listener on the main thread; the
     * first route is selected. With multiple routes asked for, there is one route per preference
     * set, filled up to three with "recommended", "shortest" and the other preferences; otherwise one
     * route under all the preferences set, at the slowest of their speeds. A start or end point that
     * is missing or outside the service area fails with ERROR_START_POINT or ERROR_END_POINT.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || !inServiceArea(from.get(0))) {
            reportFailure(ERROR_START_POINT);
            return false;
        }
        if (to == null || to.isEmpty() || !inServiceArea(to.get(to.size() - 1))) {
            reportFailure(ERROR_END_POINT);
            return false;
        }
        RouteLine<NaviLatLng> line = new RouteLine<>(from.get(0), wayPoints, to.get(to.size() - 1),
                NaviLatLng::getLatitude, NaviLatLng::getLongitude, NaviLatLng::new);

        List<Integer> preferences = new ArrayList<>();
        for (int i = 0; i < PREFERENCES; i++) {
            if ((strategy & (1 << i)) != 0) {
                preferences.add(i);
            }
        }
        List<AMapNaviPath> routes = new ArrayList<>();
        if ((strategy & MULTIPLE_ROUTES) != 0) {
            // The preferences set, then the recommended and shortest routes, then the preferences not
            // set (leaving out the highway one that contradicts a set one); the first three of them.
            List<Integer> kinds = new ArrayList<>(preferences);
            kinds.add(RECOMMENDED);
            kinds.add(SHORTEST);
            for (int i = 0; i < PREFERENCES; i++) {
                int bit = 1 << i;
                boolean contradicts = (bit == AVOID_HIGHWAY && (strategy & PRIORITISE_HIGHWAY) != 0)
                        || (bit == PRIORITISE_HIGHWAY && (strategy & AVOID_HIGHWAY) != 0);
                if ((strategy & bit) == 0 && !contradicts) {
                    kinds.add(i);
                }
            }
            for (int kind : kinds.subList(0, Math.min(MAX_ROUTES, kinds.size()))) {
                routes.add(route(line, LABELS[kind], SPEEDS_KMH[kind]));
            }
        } else if (preferences.isEmpty()) {
            routes.add(route(line, LABELS[RECOMMENDED], SPEEDS_KMH[RECOMMENDED]));
        } else {
            List<String> labels = new ArrayList<>();
            int slowest = Integer.MAX_VALUE;
            for (int kind : preferences) {
                labels.add(LABELS[kind]);
                slowest = Math.min(slowest, SPEEDS_KMH[kind]);
            }
            routes.add(route(line, String.join(",", labels), slowest));
        }

        stopNavi();
        paths.clear();
        routeLine = line;
        int[] ids = new int[routes.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = nextRouteId++;
            paths.put(ids[i], routes.get(i));
        }
        selectedRouteId = ids[0];
        mainHandler.post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                listener.onCalculateRouteSuccess(ids.clone());
            }
        });
        return true;
    }

    /** A route along line at kmh, its time rounded to the second. */
    private static AMapNaviPath route(RouteLine<NaviLatLng> line, String label, int kmh) {
        return new AMapNaviPath(line, (int) Math.round(line.length() / (kmh / 3.6)), label);
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return paths;
    }

    public int getEngineType() {
        return 0;
    }

    /** The type the last navigation was started with (NaviType), 0 before any. */
    public int getNaviType() {
        return naviType;
    }

    /**
     * The traffic on the selected route (null before any route), from the start of the route: all of
     * it when length is 0, else the stretches that begin within length metres of start.
     */
    public List<AMapTrafficStatus> getTrafficStatuses(int start, int length) {
        AMapNaviPath path = getNaviPath();
        if (path == null) {
            return null;
        }
        List<AMapTrafficStatus> statuses = new ArrayList<>();
        int at = 0;
        for (AMapTrafficStatus status : path.getTrafficStatuses()) {
            if (at + status.getLength() > start && (length == 0 || at < start + length)) {
                statuses.add(status);
            }
            at += status.getLength();
        }
        return statuses;
    }

    /** The selected route, or null before any route is calculated. */
    public AMapNaviPath getNaviPath() {
        return paths.get(selectedRouteId);
    }

    public boolean selectRouteId(int id) {
        if (!paths.containsKey(id)) {
            return false;
        }
        selectedRouteId = id;
        return true;
    }

    /**
     * Starts moving along the selected route: NaviType.EMULATOR at 60 km/h, NaviType.GPS
     * at the route's own average speed. The listeners hear a prompt with the route's length; each
     * second they get onLocationChange, onNaviInfoUpdate (distance and time left) and, MyNaviListeners,
     * onInnerNaviInfoUpdate (step, position, heading, distances, time, road name), onArrivedWayPoint
     * and a prompt as a way point is passed, and at the end a prompt, onArriveDestination (and
     * onEndEmulatorNavi for the emulator).
     */
    public boolean startNavi(int type) {
        AMapNaviPath path = getNaviPath();
        if (path == null || (type != NaviType.GPS && type != NaviType.EMULATOR)) {
            return false;
        }
        stopNavi();
        naviPath = path;
        naviLine = routeLine;
        naviType = type;
        // GPS navigation is simulated here like the emulator, at the route's average speed. The
        // SDK's GPS navigation follows the device's location fixes instead.
        if (type == NaviType.GPS && path.getAllTime() > 0) {
            naviSpeedKmh = path.getAllLength() * 3.6f / path.getAllTime();
        } else {
            naviSpeedKmh = EMULATOR_KMH;
        }
        travelled = 0;
        passedVertex = 0;
        navigating = true;
        String prompt = "开始导航，全程" + spokenLength(path.getAllLength());
        mainHandler.post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                listener.onStartNavi(type);
                listener.onGetNavigationText(prompt);
            }
        });
        mainHandler.postDelayed(step, STEP_MS);
        return true;
    }

    /** Stops the navigation under way: MyNaviListeners hear onStopNavi. */
    public void stopNavi() {
        mainHandler.removeCallbacks(step);
        if (navigating) {
            navigating = false;
            mainHandler.post(() -> {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    if (listener instanceof MyNaviListener) {
                        ((MyNaviListener) listener).onStopNavi();
                    }
                }
            });
        }
    }

    public void destroy() {
        stopNavi();
        mainHandler.removeCallbacksAndMessages(null);
        listeners.clear();
        paths.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void advance() {
        if (!navigating) {
            return;
        }
        List<NaviLatLng> corners = naviLine.corners();
        double total = naviLine.length();
        travelled = Math.min(total, travelled + naviSpeedKmh / 3.6 * STEP_MS / 1000.0);

        int leg = naviLine.legAt(travelled);
        NaviLatLng position = naviLine.pointAt(travelled);
        double remaining = total - travelled;
        int remainingTime = total > 0 ? (int) Math.round(naviPath.getAllTime() * remaining / total) : 0;

        List<AMapNaviListener> targets = new ArrayList<>(listeners);
        float heading = bearing(corners.get(leg), corners.get(leg + 1));
        AMapNaviLocation location = new AMapNaviLocation(position, naviSpeedKmh, heading);
        NaviInfo info = new NaviInfo((int) Math.round(remaining), remainingTime);
        // Each step is one straight leg with one link; the stand-in knows no road names, so a leg is
        // named by its number.
        InnerNaviInfo inner = new InnerNaviInfo(leg, 0, position, heading,
                (int) Math.round(naviLine.distanceTo(leg + 1) - travelled), (int) Math.round(remaining),
                remainingTime, "第" + (leg + 1) + "段");
        for (AMapNaviListener listener : targets) {
            listener.onLocationChange(location);
            listener.onNaviInfoUpdate(info);
            if (listener instanceof MyNaviListener) {
                ((MyNaviListener) listener).onInnerNaviInfoUpdate(inner);
            }
        }
        // Way points are the inner vertices of the route, numbered from 0.
        while (passedVertex + 1 < corners.size() - 1 && naviLine.distanceTo(passedVertex + 1) <= travelled) {
            passedVertex++;
            for (AMapNaviListener listener : targets) {
                listener.onArrivedWayPoint(passedVertex - 1);
                listener.onGetNavigationText("到达第" + passedVertex + "个途经点");
            }
        }
        if (remaining <= 0) {
            navigating = false;
            for (AMapNaviListener listener : targets) {
                listener.onGetNavigationText("到达目的地，本次导航结束");
                listener.onArriveDestination();
                if (naviType == NaviType.EMULATOR) {
                    listener.onEndEmulatorNavi();
                }
            }
        } else if (navigating) {
            mainHandler.postDelayed(step, STEP_MS);
        }
    }

    private void reportFailure(int code) {
        mainHandler.post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                listener.onCalculateRouteFailure(code);
            }
        });
    }

    /** A length as a prompt says it: metres below a kilometre, else kilometres to one decimal. */
    private static String spokenLength(int metres) {
        return metres < 1000 ? metres + "米" : String.format(Locale.ROOT, "%.1f公里", metres / 1000.0);
    }

    /** Routes are planned only within the service area. */
    private static boolean inServiceArea(NaviLatLng point) {
        return point != null && Geo.inServiceArea(point.getLatitude(), point.getLongitude());
    }

    /** Initial bearing from a to b, degrees clockwise from north. */
    private static float bearing(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }
}

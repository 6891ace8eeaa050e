/*
 * Shows up to three driving routes from the device's current position to a destination passed in
 * the launch Intent, and lets the driver pick one and start navigation. It also places markers for
 * stations along the picked route. When the map finishes loading, two route requests go out at
 * once. AMapNavi returns route ids that are drawn as overlays and listed in three tappable rows.
 * RouteSearch returns DrivePath objects whose steps are sampled into a station query sent through
 * Retrofit. Both are matched by position 0 to 2, so the row the driver highlights selects the
 * navigation route id, the cached station reply and the markers shown.
 */
package com.brivirix.driver.views.main.routes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviException;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.api.StationListApi;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.base.common.ToastHelper;
import com.brivirix.driver.base.common.format.FormatUtils;
import com.brivirix.driver.bean.RouteStationBean;
import com.brivirix.driver.bean.StrategyBean;
import com.brivirix.driver.views.main.RouteNaviActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for its rows and buttons, the map-load listener, the
 * AMapNavi listener and the RouteSearch listener. onCreate, initMap and initNavi register it, so
 * all results come back through the override methods below.
 */
public class CalculateRoutesActivity extends AppCompatActivity
        implements View.OnClickListener, AMap.OnMapLoadedListener, AMapNaviListener, RouteSearch.OnRouteSearchListener {

    private TextView stationListView;

    private LinearLayout navigateContainer;

    private LinearLayout routeOneContainer;

    /**
     * Shown only while route one's row is highlighted and hidden, but still laid out, otherwise.
     * The same holds for the indicators of rows two and three.
     */
    private View routeOneIndicator;

    private TextView routeOneStrategy;

    private TextView routeOneTime;

    private TextView routeOneDistance;

    private LinearLayout routeTwoContainer;

    private View routeTwoIndicator;

    private TextView routeTwoStrategy;

    private TextView routeTwoTime;

    private TextView routeTwoDistance;

    private LinearLayout routeThreeContainer;

    private View routeThreeIndicator;

    private TextView routeThreeStrategy;

    private TextView routeThreeTime;

    private TextView routeThreeDistance;

    private MapView mapView;

    private Intent launchIntent;

    // 地图坐标
    private double destLatitude;
    private double destLongitude;

    // 地点标注
    private String placeName;
    private String placeAddress;

    /**
     * Read from the "addMarkers" extra. When false, the station-list button is hidden and
     * fetchStations returns at once, so no station request is made and no markers are drawn.
     */
    private boolean markersEnabled;

    // 导航相关
    private AMap aMap;
    private RouteSearch routeSearch;
    private AMapNavi aMapNavi;
    private StrategyBean strategy;

    private NaviLatLng originPoint;
    private NaviLatLng destinationPoint;

    // 每条路线沿途点的编码结果，用于网络请求
    private String[] encodedStations = new String[3];
    // 每条路线查询到的站点结果
    private RouteStationBean[] stationResults = new RouteStationBean[3];

    /**
     * Markers now on the map. They are removed and the list is emptied before each redraw, so
     * markers from the previous route never pile up.
     */
    private List<Marker> stationMarkers = new ArrayList<>();
    private List<LatLng> stationLatLngs = new ArrayList<>();
    private List<MarkerOptions> markerOptions = new ArrayList<>();
    private List<String> stationNames = new ArrayList<>();

    /**
     * Holds the distance of the highlighted route, with "公里" replaced by "km". It is passed on to
     * the station list screen.
     */
    private String distanceText = "";
    /**
     * Position of the highlighted row, 0 to 2. It indexes drivePaths, encodedStations and
     * stationResults. This differs from selectedRouteId, which is the AMapNavi route id stored in
     * the row's tag.
     */
    private int selectedRouteIndex = 0;

    /**
     * Each list holds one point, added once in initNavi. wayPoints stays empty, so AMapNavi plans
     * a direct route.
     */
    private List<NaviLatLng> startPoints = new ArrayList<>();
    private List<NaviLatLng> wayPoints = new ArrayList<>();
    private List<NaviLatLng> endPoints = new ArrayList<>();
    /**
     * Paths from the RouteSearch reply. It stays null until onDriveRouteSearched runs, and
     * fetchStations relies on that null to wait for the reply.
     */
    private List<DrivePath> drivePaths;
    /**
     * Maps AMapNavi route ids to their drawn overlays. The highlight methods look up an overlay
     * through the id kept in each row's tag.
     */
    private SparseArray<RouteOverLay> routeOverlays = new SparseArray<>();

    /**
     * Stays 0 unless strategyConvert succeeds in calculateRoute. If the conversion throws, the
     * route is calculated with whatever value is left here.
     */
    private int strategyCode = 0;
    // 当前选中的路线Id，-1表示未选中
    private int selectedRouteId = -1;

    /**
     * Processes rows one, two and three in that order. The rows passed false are dimmed and the
     * row passed true is highlighted. Only the highlighted row updates selectedRouteIndex and
     * distanceText and starts a station fetch, so exactly one true argument is expected.
     */
    private void highlightRoutes(boolean routeOne, boolean routeTwo, boolean routeThree) {
        highlightRouteOne(routeOne);
        highlightRouteTwo(routeTwo);
        highlightRouteThree(routeThree);
    }

    /**
     * Highlighting means full overlay opacity, a visible indicator, primary-coloured text and
     * selecting the route id in AMapNavi. Dimming sets the overlay to 0.3 opacity and black text.
     */
    private void highlightRouteOne(boolean highlight) {
        // A row that is hidden or GONE has no route behind it, so it is neither restyled nor able
        // to trigger a station fetch.
        if (routeOneContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        try {
            // The tag is the Integer route id set by showRouteOneInfo. Any exception while reading
            // it or styling the row is printed, and the highlight bookkeeping below still runs.
            RouteOverLay routeOverLay = routeOverlays.get((int) routeOneContainer.getTag());
            if (highlight) {
                selectedRouteId = (int) routeOneContainer.getTag();
                aMapNavi.selectRouteId(selectedRouteId);
                routeOverLay.setTransparency(1);
                routeOneIndicator.setVisibility(View.VISIBLE);
                routeOneStrategy.setTextColor(getResources().getColor(R.color.colorPrimary));
                routeOneTime.setTextColor(getResources().getColor(R.color.colorPrimary));
                routeOneDistance.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                routeOverLay.setTransparency((float) 0.3);
                routeOneIndicator.setVisibility(View.INVISIBLE);
                routeOneStrategy.setTextColor(getResources().getColor(R.color.textBlack));
                routeOneTime.setTextColor(getResources().getColor(R.color.textBlack));
                routeOneDistance.setTextColor(getResources().getColor(R.color.textBlack));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs outside the try block so that, even if styling failed, the selected position
        // and distance still follow the tapped row and its stations are requested.
        if (highlight) {
            selectedRouteIndex = 0;
            distanceText = routeOneDistance.getText().toString().replace("公里", "km");
            fetchStations(selectedRouteIndex);
        }
    }

    private void highlightRouteTwo(boolean highlight) {
        if (routeTwoContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        try {
            RouteOverLay routeOverLay = routeOverlays.get((int) routeTwoContainer.getTag());
            if (highlight) {
                selectedRouteId = (int) routeTwoContainer.getTag();
                aMapNavi.selectRouteId(selectedRouteId);
                routeOverLay.setTransparency(1);
                routeTwoIndicator.setVisibility(View.VISIBLE);
                routeTwoStrategy.setTextColor(getResources().getColor(R.color.colorPrimary));
                routeTwoTime.setTextColor(getResources().getColor(R.color.colorPrimary));
                routeTwoDistance.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                routeOverLay.setTransparency((float) 0.3);
                routeTwoIndicator.setVisibility(View.INVISIBLE);
                routeTwoStrategy.setTextColor(getResources().getColor(R.color.textBlack));
                routeTwoTime.setTextColor(getResources().getColor(R.color.textBlack));
                routeTwoDistance.setTextColor(getResources().getColor(R.color.textBlack));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (highlight) {
            selectedRouteIndex = 1;
            distanceText = routeTwoDistance.getText().toString().replace("公里", "km");
            fetchStations(selectedRouteIndex);
        }
    }

    /**
     * Same as the route-one version, with one difference. A missing overlay returns from inside
     * the try block, which skips the whole method, including the position update and the station
     * fetch below.
     */
    private void highlightRouteThree(boolean highlight) {
        if (routeThreeContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        try {
            RouteOverLay routeOverLay = routeOverlays.get((int) routeThreeContainer.getTag());
            if (routeOverLay == null) {
                return;
            }
            if (highlight) {
                selectedRouteId = (int) routeThreeContainer.getTag();
                aMapNavi.selectRouteId(selectedRouteId);
                routeOverLay.setTransparency(1);
                routeThreeIndicator.setVisibility(View.VISIBLE);
                routeThreeStrategy.setTextColor(getResources().getColor(R.color.colorPrimary));
                routeThreeTime.setTextColor(getResources().getColor(R.color.colorPrimary));
                routeThreeDistance.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                routeOverLay.setTransparency((float) 0.3);
                routeThreeIndicator.setVisibility(View.INVISIBLE);
                routeThreeStrategy.setTextColor(getResources().getColor(R.color.textBlack));
                routeThreeTime.setTextColor(getResources().getColor(R.color.textBlack));
                routeThreeDistance.setTextColor(getResources().getColor(R.color.textBlack));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (highlight) {
            selectedRouteIndex = 2;
            distanceText = routeThreeDistance.getText().toString().replace("公里", "km");
            fetchStations(selectedRouteIndex);
        }
    }

    /**
     * Hidden rows use GONE, which takes them out of the layout. The highlight methods check for
     * this and treat such rows as absent.
     */
    private void setRouteVisibility(boolean enableRouteOne, boolean enableRouteTwo, boolean enableRouteThree) {
        setRouteOneVisible(enableRouteOne);
        setRouteTwoVisible(enableRouteTwo);
        setRouteThreeVisible(enableRouteThree);
    }

    private void setRouteOneVisible(boolean visible) {
        routeOneContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setRouteTwoVisible(boolean visible) {
        routeTwoContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setRouteThreeVisible(boolean visible) {
        routeThreeContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the route id in the row's tag for later lookups, then fills in the strategy label,
     * the formatted time and the distance from the route's AMapNaviPath. This is the only info
     * method that zooms the camera, so the map is framed on route one.
     */
    private void showRouteOneInfo(int routeId, String strategyText) {
        routeOneContainer.setTag(routeId);
        RouteOverLay overLay = routeOverlays.get(routeId);
        overLay.zoomToSpan();
        AMapNaviPath path = overLay.getAMapNaviPath();
        routeOneStrategy.setText(strategyText);
        String timeText = FormatUtils.formatDuration(path.getAllTime());
        routeOneTime.setText(timeText);
        String distance = FormatUtils.formatDistance(path.getAllLength());
        routeOneDistance.setText(distance);
        // Each showRoute...Info call overwrites distanceText. After all three rows are filled it
        // holds route three's distance, until highlightRoutes sets it from the highlighted row.
        distanceText = distance.replace("公里", "km");
    }

    /**
     * Fills row two like row one, without moving the camera.
     */
    private void showRouteTwoInfo(int routeId, String strategyText) {
        routeTwoContainer.setTag(routeId);
        RouteOverLay overLay = routeOverlays.get(routeId);
        AMapNaviPath path = overLay.getAMapNaviPath();
        routeTwoStrategy.setText(strategyText);
        String formattedTime = FormatUtils.formatDuration(path.getAllTime());
        routeTwoTime.setText(formattedTime);
        String distance = FormatUtils.formatDistance(path.getAllLength());
        routeTwoDistance.setText(distance);
        distanceText = distance.replace("公里", "km");
    }

    /**
     * Fills row three like row one, without moving the camera.
     */
    private void showRouteThreeInfo(int routeId, String strategyText) {
        routeThreeContainer.setTag(routeId);
        RouteOverLay routeOverLay = routeOverlays.get(routeId);
        AMapNaviPath path = routeOverLay.getAMapNaviPath();
        routeThreeStrategy.setText(strategyText);
        String timeText = FormatUtils.formatDuration(path.getAllTime());
        routeThreeTime.setText(timeText);
        String distance = FormatUtils.formatDistance(path.getAllLength());
        routeThreeDistance.setText(distance);
        distanceText = distance.replace("公里", "km");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate_routes);

        // The destination, its name and address, and the marker switch all come from the launching
        // Intent. Latitude and longitude fall back to fixed coordinates when the extras are
        // missing.
        launchIntent = getIntent();
        destLatitude = launchIntent.getDoubleExtra("latitude", 29.5551377);
        destLongitude = launchIntent.getDoubleExtra("longitude", 106.4084699);
        placeName = launchIntent.getStringExtra("name");
        placeAddress = launchIntent.getStringExtra("address");
        markersEnabled = launchIntent.getBooleanExtra("addMarkers", false);

        destinationPoint = new NaviLatLng(destLatitude, destLongitude);
        // The origin is the position kept in App.AppState when the screen opens. calculateRoute
        // reads the same state again for the RouteSearch query.
        originPoint = new NaviLatLng(App.AppState.getLatitude(), App.AppState.getLongitude());
        stationListView = findViewById(R.id.tv_station_list_calculate_routes);
        navigateContainer = findViewById(R.id.container_navigate_calculate_routes);
        stationListView.setOnClickListener(this);
        // The station-list button only makes sense when markers are on, so its visibility follows
        // the same extra.
        stationListView.setVisibility(markersEnabled ? View.VISIBLE : View.GONE);
        navigateContainer.setOnClickListener(this);
        routeOneContainer = findViewById(R.id.container_route_one_calculate_routes);
        routeOneIndicator = findViewById(R.id.view_inindicator_route_one_calculate_routes);
        routeOneStrategy = findViewById(R.id.tv_strategy_route_one_calculate_routes);
        routeOneTime = findViewById(R.id.tv_time_route_one_calculate_routes);
        routeOneDistance = findViewById(R.id.tv_distance_route_one_calculate_routes);
        routeOneContainer.setOnClickListener(this);

        routeTwoContainer = findViewById(R.id.container_route_two_calculate_routes);
        routeTwoIndicator = findViewById(R.id.view_inindicator_route_two_calculate_routes);
        routeTwoStrategy = findViewById(R.id.tv_strategy_route_two_calculate_routes);
        routeTwoTime = findViewById(R.id.tv_time_route_two_calculate_routes);
        routeTwoDistance = findViewById(R.id.tv_distance_route_two_calculate_routes);
        routeTwoContainer.setOnClickListener(this);

        routeThreeContainer = findViewById(R.id.container_route_three_calculate_routes);
        routeThreeIndicator = findViewById(R.id.view_inindicator_route_three_calculate_routes);
        routeThreeStrategy = findViewById(R.id.tv_strategy_route_three_calculate_routes);
        routeThreeTime = findViewById(R.id.tv_time_route_three_calculate_routes);
        routeThreeDistance = findViewById(R.id.tv_distance_route_three_calculate_routes);
        routeThreeContainer.setOnClickListener(this);

        mapView = findViewById(R.id.map_view_calculate_routes);
        // MapView must receive onCreate with the saved state before getMap is used in initMap.
        mapView.onCreate(savedInstanceState);
        // initMap registers onMapLoaded, and route calculation starts only from that callback.
        // initNavi runs right after, and both finish before the map can report loaded.
        initMap();
        initNavi();
    }

    private void initNavi() {
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        // 路线选择策略，参数顺序不可乱
        strategy = new StrategyBean(true, false, true, false);
        // Origin and destination are taken from the fields set in onCreate. Because initNavi runs
        // once per activity, each list keeps exactly one point.
        startPoints.add(originPoint);
        endPoints.add(destinationPoint);
        // AMapNavi is a shared instance tied to the application context. onDestroy destroys it.
        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        aMapNavi.addAMapNaviListener(this);
    }

    private void initMap() {
        // The guard keeps repeated calls from replacing the map or registering its settings again.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setTrafficEnabled(false);
            // onMapLoaded triggers calculateRoute, so routes are drawn only onto a ready map.
            aMap.setOnMapLoadedListener(this);
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setRotateGesturesEnabled(false);
            uiSettings.setTiltGesturesEnabled(false);
        }
    }

    /**
     * Sends two independent asynchronous requests. AMapNavi answers in onCalculateRouteSuccess or
     * onCalculateRouteFailure, and RouteSearch answers in onDriveRouteSearched. Either may arrive
     * first.
     */
    private void calculateRoute() {
        try {
            // The StrategyBean getters are passed in the order strategyConvert expects. The last
            // argument true asks for multiple routes, which fills up to three rows.
            strategyCode = aMapNavi.strategyConvert(
                    strategy.isCongestion(),
                    strategy.isAvoidhightspeed(),
                    strategy.isCost(),
                    strategy.isHightspeed(),
                    true
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        aMapNavi.calculateDriveRoute(startPoints, endPoints, wayPoints, strategyCode);
        // Builds the RouteSearch query from the current position to the destination. Its paths are
        // used only for sampling station coordinates, not for drawing.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                new RouteSearch.FromAndTo(new LatLonPoint(App.AppState.getLatitude(), App.AppState.getLongitude()),
                        new LatLonPoint(destLatitude, destLongitude)),
                11,
                null,
                null,
                null
        );
        routeSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * Builds the station query from the RouteSearch path at this position and caches the reply per
     * position, so switching back to a route redraws its markers without a second request. It does
     * nothing when markers are off, RouteSearch has not answered yet, or it answered with fewer
     * paths than there are routes.
     */
    private void fetchStations(int routeIndex) {
        // Called from two places: a row highlight and the arrival of the RouteSearch reply.
        // Whichever of the two comes last finds both the position and drivePaths ready and makes
        // the request.
        if (!markersEnabled) {
            return;
        }

        JSONArray jsonArray = new JSONArray();
        // A null drivePaths means the search has not answered yet. A short list means it returned
        // fewer paths than AMapNavi rows. In both cases nothing is sent, and onDriveRouteSearched
        // or a later tap retries.
        if (drivePaths == null || routeIndex >= drivePaths.size()) {
            return;
        }
        // Each step contributes one point, the middle element of its polyline at index size/2. For
        // example, 5 points give index 2 and 4 points also give index 2. The points go into the
        // JSON array as stationLatitude and stationLongitude strings.
        for (DriveStep driveStep : drivePaths.get(routeIndex).getSteps()) {
            List<LatLonPoint> pointList = driveStep.getPolyline();
            Map<String, String> map = new HashMap<>();
            map.put("stationLatitude",
                    String.valueOf(pointList.get(pointList.size() / 2).getLatitude()));
            map.put("stationLongitude",
                    String.valueOf(pointList.get(pointList.size() / 2).getLongitude()));
            jsonArray.put(new JSONObject(map));
        }

        try {
            // The whole JSON array is URL-encoded as UTF-8 and passed as a single request value,
            // along with the user id from App.AppState.
            encodedStations[routeIndex] = URLEncoder.encode(jsonArray.toString(), "UTF-8");
            // A cached reply for this position skips the network call and just redraws its
            // markers.
            if (stationResults[routeIndex] == null) {
                new Retrofit.Builder()
                        .baseUrl(AppConstants.PrefKeys.getBaseUrl())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(StationListApi.class)
                        .getStationsInfoByList(encodedStations[routeIndex], App.AppState.getUserId())
                        .enqueue(new Callback<RouteStationBean>() {
                            @Override
                            public void onResponse(Call<RouteStationBean> call, Response<RouteStationBean> response) {
                                // response.body() can be null on an unsuccessful response.
                                // drawStationMarkers then clears the markers and returns, and the
                                // slot stays null, so the next highlight of this row requests
                                // again.
                                stationResults[routeIndex] = response.body();
                                drawStationMarkers(routeIndex);
                            }

                            @Override
                            public void onFailure(Call<RouteStationBean> call, Throwable t) {
                                // A failed request leaves the slot null, so the next highlight of
                                // this row tries again.
                                Log.e("test", t.getLocalizedMessage());
                            }
                        });
            } else {
                drawStationMarkers(routeIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing each marker from the map and then clearing the list keeps stationMarkers equal to
     * what is on screen.
     */
    private void clearStationMarkers() {
        if (!stationMarkers.isEmpty()) {
            for (int i = 0; i < stationMarkers.size(); i++) {
                stationMarkers.get(i).remove();
            }
            stationMarkers.clear();
        }
    }

    /**
     * Rebuilds every marker for one route position from its cached reply. The parallel lists
     * stationLatLngs, stationNames and markerOptions are filled at the same indices as the reply's
     * content.
     */
    private void drawStationMarkers(int routeIndex) {
        // 重置绘制标记点所需要的相关数据，当路线切换时再刷新
        clearStationMarkers();
        stationLatLngs.clear();
        markerOptions.clear();
        stationNames.clear();
        // With no reply, the map is left with no station markers at all rather than the previous
        // route's markers.
        if (stationResults[routeIndex] == null) {
            return;
        }
        if (stationResults[routeIndex].getContent().size() > 0) {
            // 生成LatLng点，用于生成MarkerOption
            for (int i = 0; i < stationResults[routeIndex].getContent().size(); i++) {
                // Station coordinates arrive as strings and are parsed to doubles here.
                stationLatLngs.add(
                        new LatLng(Double.parseDouble(stationResults[routeIndex].getContent().get(i).getStationLatitude()),
                                Double.parseDouble(stationResults[routeIndex].getContent().get(i).getStationLongitude())));
                stationNames.add(stationResults[routeIndex].getContent().get(i).getStationName());
            }
        }

        // 生成MarkerOptions，准备在地图上绘制标记点
        for (int i = 0; i < stationNames.size(); i++) {
            MarkerOptions option = new MarkerOptions();
            option.position(stationLatLngs.get(i));
            option.draggable(false);
            option.title(stationNames.get(i));
            // Each icon is a small inflated view showing the station's fuel type and price,
            // rendered to a bitmap through fromView. Every marker is flat and cannot be dragged.
            option.icon(
                    BitmapDescriptorFactory.fromView(createMarkerView(R.drawable.station_orange_default,
                            stationResults[routeIndex].getContent().get(i).getStationFuelType(),
                            stationResults[routeIndex].getContent().get(i).getStationPrice()))
            );
            option.setFlat(true);
            markerOptions.add(option);
            // 添加进Marker集合
            stationMarkers.add(aMap.addMarker(option));
        }
    }

    /**
     * Inflates layout_marker_default with no parent and sets its icon, type and price. It is used
     * only as the source for a marker bitmap.
     */
    private View createMarkerView(int resId, String type, String price) {
        View view = getLayoutInflater().inflate(R.layout.layout_marker_default, null);
        ImageView iconView = view.findViewById(R.id.iv_marker_default);
        TextView typeView = view.findViewById(R.id.tv_type_default);
        TextView priceView = view.findViewById(R.id.tv_marker_default);
        iconView.setImageResource(resId);
        typeView.setText(type);
        priceView.setText(price);
        return view;
    }

    /**
     * Visits every entry through keyAt. Each overlay is removed from the map and destroyed before
     * the map is cleared, so ids from an earlier calculation no longer resolve.
     */
    private void clearRouteOverlays() {
        for (int i = 0; i < routeOverlays.size(); i++) {
            int key = routeOverlays.keyAt(i);
            // get the object by the key.
            RouteOverLay routeOverLay = routeOverlays.get(key);
            routeOverLay.removeFromMap();
            routeOverLay.destroy();
        }
        routeOverlays.clear();
    }

    /**
     * Flattens the camera tilt first, then adds a 60-pixel-wide overlay with traffic colouring. It
     * is stored under the AMapNavi route id so the rows can find it.
     */
    private void drawRoute(int pathId, AMapNaviPath path) {
        aMap.moveCamera(CameraUpdateFactory.changeTilt(0));
        RouteOverLay routeOverLay = new RouteOverLay(aMap, path, this);
        try {
            routeOverLay.setWidth(60);
        } catch (AMapNaviException e) {
            e.printStackTrace();
        }
        routeOverLay.setTrafficLine(true);
        routeOverLay.addToMap();
        routeOverlays.put(pathId, routeOverLay);
    }

    /**
     * Fills rows in order for the first three ids and shows only as many rows as there are ids.
     * Ids past the third are ignored. For example, two ids show rows one and two and hide row
     * three. An empty array hides all rows.
     */
    private void showRouteInfos(HashMap<Integer, AMapNaviPath> pathMap, int[] routeIdArray) {
        if (routeIdArray.length < 1) {
            setRouteVisibility(false, false, false);
            return;
        }
        // 显示路线一
        int routeIdOne = routeIdArray[0];
        // getLabels supplies the strategy text shown in the row.
        String labelOne = pathMap.get(routeIdOne).getLabels();
        showRouteOneInfo(routeIdOne, labelOne);
        // 显示路线二
        if (routeIdArray.length == 1) {
            setRouteVisibility(true, false, false);
        } else {
            int routeIdTwo = routeIdArray[1];
            String labelTwo = pathMap.get(routeIdTwo).getLabels();
            showRouteTwoInfo(routeIdTwo, labelTwo);
            if (routeIdArray.length == 2) {
                setRouteVisibility(true, true, false);
            } else {
                int routeIdThree = routeIdArray[2];
                String labelThree = pathMap.get(routeIdThree).getLabels();
                showRouteThreeInfo(routeIdThree, labelThree);
                // Reached only with three or more ids. All rows are shown before highlighting,
                // because the highlight methods skip rows that are not visible.
                if (routeIdArray.length >= 3) {
                    setRouteVisibility(true, true, true);
                    highlightRoutes(true, false, false);
                }
                return;
            }
        }
        // The one- and two-route cases end here. Route one starts highlighted, which also selects
        // its id and requests its stations.
        highlightRoutes(true, false, false);
    }

    // 启动路线导航
    private void startNavigation() {
        // selectedRouteId is still -1 until a row has been highlighted, and then the navigate
        // button does nothing.
        if (selectedRouteId != -1) {
            // The route is selected again so that the shared AMapNavi instance navigates the
            // highlighted route.
            aMapNavi.selectRouteId(selectedRouteId);
            // 跳转至导航Activity，并设置为真实导航
            Intent intent = new Intent(this.getApplicationContext(), RouteNaviActivity.class);
            // The "gps" extra set to true requests real GPS navigation.
            intent.putExtra("gps", true);
            startActivity(intent);
        }
    }

    // 路线选择
    @Override
    public void onClick(View v) {
        // The three route rows each pass exactly one true to highlightRoutes. The list button
        // opens the stations of the current position, and the navigate container starts
        // navigation.
        switch (v.getId()) {
            case R.id.tv_station_list_calculate_routes:
                // 是否有站点
                if (stationResults[selectedRouteIndex] == null || stationResults[selectedRouteIndex].getContent().isEmpty()) {
                    ToastHelper.INSTANCE.showToast(this, "获取站点数据失败", Toast.LENGTH_SHORT);
                    return;
                }
                // The list screen receives the cached reply for the highlighted row, its distance
                // in km form, and the destination name and address.
                Intent intent = new Intent(this, RouteStationListActivity.class);
                intent.putExtra("data", stationResults[selectedRouteIndex]);
                intent.putExtra("distance", distanceText);
                intent.putExtra("name", placeName);
                intent.putExtra("address", placeAddress);
                startActivity(intent);
                break;
            case R.id.container_navigate_calculate_routes:
                startNavigation();
                break;
            case R.id.container_route_one_calculate_routes:
                highlightRoutes(true, false, false);
                break;
            case R.id.container_route_two_calculate_routes:
                highlightRoutes(false, true, false);
                break;
            case R.id.container_route_three_calculate_routes:
                highlightRoutes(false, false, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int i) {
        // A null result is ignored, and drivePaths stays as it was.
        if (result == null) {
            return;
        }
        // The paths are stored even when empty, but a station fetch is attempted only when there
        // is at least one. The fetch uses the row already highlighted, if AMapNavi answered first.
        drivePaths = result.getPaths();
        if (!drivePaths.isEmpty()) {
            fetchStations(selectedRouteIndex);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onStartNavi(int i) {
        // The instance is fetched again only if the field is null. Otherwise this callback leaves
        // state unchanged.
        if (aMapNavi == null) {
            aMapNavi = AMapNavi.getInstance(CalculateRoutesActivity.this);
        }
    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        // The AMapNavi error code is shown as a long toast. The rows and overlays are not touched.
        ToastHelper.INSTANCE.showToast(this, "错误码" + errorCode, Toast.LENGTH_LONG);
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIdArray) {
        // Overlays from any earlier calculation are cleared first, so a new result replaces the
        // old drawing instead of being added on top.
        clearRouteOverlays();
        // 获取路径规划数据结果
        HashMap<Integer, AMapNaviPath> pathMap = aMapNavi.getNaviPaths();
        // 将各条路线用地图图层绘制出来，便于展示
        for (int i = 0; i < routeIdArray.length; i++) {
            // An id with no path in the map is not drawn.
            AMapNaviPath path = pathMap.get(routeIdArray[i]);
            if (path != null) {
                drawRoute(routeIdArray[i], path);
            }
        }
        // 展示各条路线的基本信息，包括路线的启发策略，用时，经过路程
        showRouteInfos(pathMap, routeIdArray);

        // The map switches to the navigation style once the routes are in place.
        aMap.setMapType(AMap.MAP_TYPE_NAVI);
    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onMapLoaded() {
        // Both route requests start only after the map has loaded, since the overlays need a ready
        // map.
        calculateRoute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView has to receive each lifecycle call of its activity. onPause, onSaveInstanceState
        // and onDestroy below forward the same way.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The shared AMapNavi instance is destroyed along with this screen.
        if (aMapNavi != null) {
            aMapNavi.destroy();
        }
    }
}

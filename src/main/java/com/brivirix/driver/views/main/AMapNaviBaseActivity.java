/*
 * Ties the AMap navigation engine and its map view to an activity's lifecycle. It implements every
 * engine and view callback, mostly as empty hooks for a subclass to override. The subclass creates
 * naviView, assigns it, and must make this activity its view listener. From then on, resume,
 * pause, save and destroy reach the view, and once the view has loaded, engine events reach this
 * activity until it is destroyed.
 */
package com.brivirix.driver.views.main;

import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.brivirix.driver.base.widget.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the navigation screens: holds the engine (navi), the view the subclass binds (naviView)
 * and the way points (none unless a subclass adds some). The engine is started once the view reports
 * it is loaded; it answers with onInitNaviSuccess, where the subclass asks for a route. The view's
 * lifecycle after onCreate is passed on here. Arriving at the destination closes the screen.
 */
public abstract class AMapNaviBaseActivity extends BaseActivity implements AMapNaviListener, AMapNaviViewListener {

    /**
     * The shared engine, available to subclasses from onCreate on.
     */
    protected AMapNavi navi;
    /**
     * Stays null until the subclass assigns it. Each lifecycle forward below checks for null, so
     * the calls are skipped until then.
     */
    protected AMapNaviView naviView;
    /**
     * Starts empty and is never filled here; a subclass adds points before it asks for a route.
     */
    protected List<NaviLatLng> wayPoints = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the application context so the engine is not handed a reference to this activity.
        navi = AMapNavi.getInstance(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (naviView != null) {
            naviView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (naviView != null) {
            naviView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (naviView != null) {
            // Lets the map view store its own state in the same bundle the activity saves.
            naviView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (naviView != null) {
            naviView.onDestroy();
        }
        // Unregistering before stopNavi keeps later engine events away from this destroyed
        // activity.
        navi.removeAMapNaviListener(this);
        navi.stopNavi();
    }

    // AMapNaviViewListener

    @Override
    public void onNaviViewLoaded() {
        // Because registration happens only here, engine callbacks, including onInitNaviSuccess,
        // reach this activity only after the view has loaded.
        navi.addAMapNaviListener(this);
    }

    // AMapNaviListener

    @Override
    public void onInitNaviFailure() {
    }

    /**
     * Like the other empty callbacks in this class, this does nothing unless a subclass overrides
     * it, so a subclass needs no code to ignore an event.
     */
    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onGetNavigationText(int type, String text) {
    }

    @Override
    public void onGetNavigationText(String text) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    /** Navigation ends with the screen. */
    @Override
    public void onArriveDestination() {
        // finish leads to onDestroy, which unregisters the listener and calls stopNavi, so
        // arriving stops guidance as well as closing the screen.
        finish();
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int wayID) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] infos) {
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showModeCross(AMapModelCross cross) {
    }

    @Override
    public void hideModeCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {
    }

    @Override
    public void hideLaneInfo() {
    }

    /**
     * This is empty, so a successful route calculation does not start guidance on its own; a
     * subclass that wants to drive calls navi from its override.
     */
    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
    }

    @Override
    public void notifyParallelRoad(int parallelRoadType) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
    }

    @Override
    public void onPlayRing(int type) {
    }
}

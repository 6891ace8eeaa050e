/*
 * Turns navigation callbacks into voice guidance through a lazily created singleton. The
 * constructor obtains a SpeechEngine for the application context, initializes it, and keeps it
 * both as the engine and as the SpeechSink that receives spoken text. Guidance text goes to the
 * sink, location updates go to the player, and starting navigation resumes the engine. Stopping
 * halts engine and player, while arrival or the end of emulated navigation finishes the engine.
 * Most other callbacks do nothing, and destroy releases both objects and clears the singleton so
 * the next getInstance builds a fresh one.
 */
package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.navi.MyNaviListener;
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
import com.amap.api.navi.model.AmapCarLocation;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

/**
 * <p>
 * 导航语音模块
 * </p>
 * <p>
 * 作用：实现导航中的语音引导功能
 * </p>
 *
 */
public final class NaviVoiceListener implements SpeechEvent, MyNaviListener {
    /**
     * Shared instance; set by getInstance and cleared by destroy.
     */
    public static NaviVoiceListener instance;
    private SpeechSink sink = null;
    private Context context;
    private SpeechEngine engine = null;
    private SpeechPlayer player;

    private NaviVoiceListener(Context context) {
        // The application context is kept instead of the passed one so the long-lived singleton
        // does not hold on to a shorter-lived context such as an activity.
        this.context = context.getApplicationContext();
        engine = SpeechEngine.getInstance(this.context);
        // The engine is also used through the SpeechSink interface, so speak and onEvent reach the
        // same object that init, stop and finish act on.
        sink = engine;
        if (engine != null) {
            engine.init();
        }
        // Registers this listener with the sink as its SpeechEvent.
        sink.onEvent(this);
    }

    /**
     * The context is used only when no instance exists; later calls return the existing one
     * whatever context they pass, until destroy resets it.
     */
    public static NaviVoiceListener getInstance(Context context) {
        if (instance == null) {
            instance = new NaviVoiceListener(context);
        }
        return instance;
    }

    @Override
    public final void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public final void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    @Deprecated
    public final void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public final void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public final void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public final void onLocationChange(AMapNaviLocation location) {
        // The player keeps the latest location to judge how far the car has moved from where each
        // utterance was requested.
        if (player != null) {
            player.setLocation(location);
        }
    }

    @Override
    public final void onGetNavigationText(String text) {
        // Only this one-argument overload speaks; the overload that also takes a type ignores its
        // text.
        sink.speak(text);
    }

    @Override
    public final void onInitNaviSuccess() {

    }

    @Override
    public final void hideCross() {

    }

    @Override
    public final void showCross(AMapNaviCross amapNaviCross) {

    }

    @Override
    public final void hideLaneInfo() {

    }

    @Override
    public final void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {

    }

    @Override
    public final void onCalculateRouteFailure(int errorInfo) {

    }

    @Override
    public final void onReCalculateRouteForYaw() {

    }

    @Override
    public final void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public final void onArrivedWayPoint(int wayID) {

    }

    @Override
    public final void onArriveDestination() {
        // Arrival ends the engine's current work; the end of emulated navigation does the same.
        if (engine != null) {
            engine.finish();
        }
    }

    @Override
    public final void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInInfo) {

    }

    @Override
    public final void onGetNavigationText(int type, String text) {

    }

    @Override
    public final void onInitNaviFailure() {

    }

    @Override
    public final void onEndEmulatorNavi() {
        if (engine != null) {
            engine.finish();
        }
    }

    @Override
    public final void onCalculateRouteSuccess(int[] routeIds) {

    }

    @Override
    public final void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status) {

    }

    @Override
    public final void notifyParallelRoad(int parallelRoadType) {

    }

    @Override
    public final void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public final void hideModeCross() {

    }

    @Override
    public final void onGpsOpenStatus(boolean enabled) {

    }

    @Override
    public final void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public final void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public final void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public final void onGpsSignalWeak(boolean weak) {

    }

    @Override
    public final void onInnerNaviInfoUpdate(InnerNaviInfo innerNaviInfo) {

    }

    @Override
    public final void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public final void onTrafficStatusUpdate() {

    }

    @Override
    public final void carProjectionChange(AmapCarLocation amapCarLocation) {

    }

    @Override
    public final void onStartNavi(int type) {
        // Resumes speech for every navigation type, undoing an earlier stop.
        resume();
    }

    @Override
    public final void onStopNavi() {
        if (engine != null) {
            engine.stop();
        }
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public final void onPlayRing(int type) {

    }

    /**
     * Halts engine and player without releasing them, so resume can restart the engine later.
     */
    public final void stop() {
        if (engine != null) {
            engine.stop();
        }
        if (player != null) {
            player.stop();
        }
    }

    public final void resume() {
        if (engine != null) {
            engine.resume();
        }
    }

    /**
     * Fields are nulled after release so later callbacks skip them through their null checks.
     */
    public final void destroy() {
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        // Clearing the singleton lets getInstance create a new listener with a new engine.
        instance = null;
    }
}

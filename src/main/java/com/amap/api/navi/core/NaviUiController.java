/*
 * Drives the navigation map and its panels from navigation engine callbacks, acting as the
 * engine's listener. Route results are drawn once through the overlay controller and framed by the
 * camera controller. Each guidance update then rotates or moves the camera, redraws the turn
 * arrow, handles auto-zoom and refreshes the remaining-distance text, traffic bar and road names
 * on the view. Location, traffic, junction, lane, speed-camera and sound callbacks update the same
 * shared overlays and view. destroy releases the sound pool and the overlay and camera helpers,
 * after which they should not be reused.
 */
package com.amap.api.navi.core;

import android.content.Context;
import android.media.SoundPool;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.INavi;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapNotAvoidInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.AmapCarLocation;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.AmapCameraOverlay;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;
import com.autonavi.tbt.TrafficFacilityInfo;

import java.util.List;

/**
 * Most collaborators are created only when the constructor receives a view. Callbacks that check
 * for null overlay, camera or engine helpers tolerate the uninitialized case; the others assume
 * the view was supplied.
 */
public final class NaviUiController implements MyNaviListener {
  private AMap aMap;
  private Context context;
  private INavi naviEngine = null;
  private CameraController cameraController;
  private AmapCameraOverlay cameraOverlay;
  private NaviOverlayController naviOverlay;
  private InnerNaviInfo innerNaviInfo;
  private NaviView naviView;
  /**
   * Meters left on the route. It starts at the full route length after a route is calculated and
   * is then replaced by each guidance update; refreshTraffic uses it to place the traffic bar
   * cursor.
   */
  private int pathRetainDistance;
  private NaviLatLng currentCoord;
  private boolean isZoomedIn = false; // 默认不放大
  /**
   * Colors handed to the distance and time formatters for the number and unit parts of the
   * remaining-info text.
   */
  private String numberColor = "#222222";
  private String unitColor = "#222222";
  private AMapNaviPath naviPath;
  /**
   * Navigation start type recorded by onStartNavi; while it equals 2, onArriveDestination does
   * nothing.
   */
  private int startType = 1;
  /**
   * Path most recently drawn by showRoute. It is compared by reference, so a new path object is
   * always redrawn, even with identical content.
   */
  private AMapNaviPath drawnPath;
  private boolean isFollowing = true;
  /**
   * Not-avoid notice currently shown. hideCross reports the hidden junction to the view only while
   * this is set.
   */
  private AMapNotAvoidInfo notAvoidInfo;
  private boolean isCameraEnabled = true;
  private boolean isFollowMode = true;
  private boolean isTrafficEnabled = true;
  private boolean isLocked;
  private LatLng carLatLng; //车辆投影位置
  /**
   * Step whose turn arrow was last drawn; -1 means none, which forces the next guidance update to
   * draw one.
   */
  private int lastStepIndex = -1;
  /**
   * Position the camera should center on. It is set on route display, and on location changes
   * while locked instead of moving the camera.
   */
  private LatLng targetLatLng;
  /**
   * Created on the first sound that plays, then reused until destroy releases it.
   */
  private SoundPool soundPool;

  private boolean isRouteReady = false;

  private boolean isCameraShown = false;

  /**
   * The application context is kept rather than the caller's context, so the controller does not
   * hold an activity. The speed-camera overlay is the one exception and is built from the caller's
   * context.
   */
  public NaviUiController(Context context, TextureMapView mapView, NaviView naviView) {
    if (naviView != null) {
      this.context = context.getApplicationContext();
      AMap map = mapView.getMap();
      this.naviOverlay = new NaviOverlayController(map, this.context);
      this.cameraController = new CameraController(mapView, naviView);
      this.cameraOverlay = new AmapCameraOverlay(context);
      this.naviEngine = AMapNavi.getInstance(this.context);
      this.naviView = naviView;
      this.aMap = map;
    }
  }

    /**
     * 刷新交通
     */
    final void refreshTraffic() {
    // Asks the engine for traffic statuses, then redraws the bar at the last known remaining
    // distance.
    this.naviEngine.getTrafficStatuses(0, 0);
    this.refreshTrafficBar(this.pathRetainDistance);
  }

    /**
     * 隐藏面板
     */
    private void hidePanel() {
    this.naviView.setPanelVisible(false);
  }

    /**
     * 刷新交通条
     * @param retainDistance 为剩余距离
     */
    private void refreshTrafficBar(int retainDistance) {
    // Reloads the engine's current path so the bar reflects the active route and its full length.
    // The car marker and cursor are placed only after the bar has a laid-out height, since a
    // cursor position is relative to that height. Before layout only the data is set.
    this.naviPath = this.naviEngine.getNaviPath();
    this.naviView.trafficBar.setData(this.naviPath.getTrafficStatuses(), this.naviPath.getAllLength());
    if (this.naviView.trafficBar.getHeight() > 0) {
      this.naviView.trafficBar.setCarView(this.naviView.carView);
      this.naviView.trafficBar.setCursorPos(retainDistance);
      this.naviView.trafficBar.invalidate();
    }

  }

  /**
   * In follow mode the path is replaced and the overlay is given the four view bounds, passed in
   * left, right, top, bottom order. Otherwise the existing path is only updated.
   */
  final void updateOverlay(int left, int right, int top, int bottom) {
    if (this.naviOverlay != null) {
      if (!this.isFollowMode) {
        this.naviOverlay.updatePath(this.naviPath);
      } else {
        this.naviOverlay.setPath(this.naviPath);

        this.naviOverlay.setBounds(left, right, top, bottom);

      }
    }
  }

    public final void updateCameraVisibility(CameraPosition cameraPosition) {
      try {
        float zoom = cameraPosition.zoom;
        // Markers show only above zoom 16; at exactly 16.0 they stay hidden.
        if (zoom > 16.0F) {
          cameraOverlay.setAllCameraVisible(true);
          naviOverlay.setLightMarkersVisible(true);
        } else {
          cameraOverlay.setAllCameraVisible(false);
          naviOverlay.setLightMarkersVisible(false);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * 显示路线
     */
    final void showRoute(AMapNaviPath target) {
    // 如果路线相同，则不重复绘制
      if (target == this.drawnPath) {
          // The early returns leave drawnPath untouched, so a path skipped outside follow mode is
          // drawn on a later call.
          return;
      }

      // 如果不是跟随模式，也不绘制
      if (!this.isFollowMode) {
          return;
      }
      if (target == null) {
          return;
      }

      if (this.naviOverlay != null) {
          this.naviOverlay.setPath(target);
          this.naviOverlay.addToMap();
      }

      LatLng start = null;
      if (target.getStartPoint() != null && target.getEndPoint() != null) {
          start = new LatLng(target.getStartPoint().getLatitude(), target.getStartPoint().getLongitude());
      }

      // The second coordinate fixes the initial camera bearing from the start point, so the path
      // must hold at least two coordinates.
      NaviLatLng second = target.getCoordList().get(1);
      LatLng end = new LatLng(second.getLatitude(), second.getLongitude());
      float bearing = NaviTextUtil.getBearing(start, end);

      if (start != null) {
          // The camera is reset before moving to the start, then given the destination so it can
          // frame the trip.
          this.cameraController.reset();
          this.targetLatLng = start;
          this.cameraController.moveTo(this.aMap, start, bearing);
          if (target.getEndPoint() != null) {
              LatLng destination = new LatLng(target.getEndPoint().getLatitude(), target.getEndPoint().getLongitude());
              this.cameraController.setDestination(destination);
          }
      }

      if (this.naviView.remainInfoText != null) {
          try {
              // Formatting failures are caught so a bad value only leaves the text unchanged and
              // does not stop the route from being recorded as drawn.
              Spanned lengthText = Html.fromHtml(NaviTextUtil.formatDistance(target.getAllLength(), this.numberColor, this.unitColor));
              Spanned timeText = Html.fromHtml(NaviTextUtil.toColoredHtml(NaviTextUtil.formatTime(target.getAllTime()), this.numberColor, this.unitColor));
              this.naviView.remainInfoText.setText(TextUtils.concat("剩余 ", lengthText, " ", timeText));
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
      //保存这次绘制的路径
      this.drawnPath = target;
  }

  public final void setFollowMode(boolean followMode) {
    this.isFollowMode = followMode;
  }

  public final NaviLatLng getCurrentCoord() {
    return this.currentCoord;
  }

  public final void setCameraEnabled(boolean enabled) {
    this.isCameraEnabled = enabled;
  }

  public final InnerNaviInfo getInnerNaviInfo() {
    return this.innerNaviInfo;
  }

  public final void setFollowing(boolean following) {
      // Repeated calls with the same value are ignored, so the camera controller only hears about
      // real changes.
      if (this.isFollowing == following) {
          return;
      }
      this.isFollowing = following;
      if (this.cameraController != null) {
        this.cameraController.setFollowing(following);
    }
  }

  @Override
  public final void carProjectionChange(AmapCarLocation carLocation) {
    // Snapped car position. onLocationChange draws a dotted line from the raw fix to it until the
    // fix matches the path.
    this.carLatLng = new LatLng(carLocation.m_Latitude, carLocation.m_Longitude);
  }

  public final void resumeCamera() {
    if (this.cameraController != null) {
      this.cameraController.resume();
    }
  }

    public final void setLocked(boolean locked) {
    this.isLocked = locked;
  }

  public final void pauseCamera() {
    if (this.cameraController != null) {
      this.cameraController.pause();
    }
  }

  public final void setCameraShown(boolean shown) {
    this.isCameraShown = shown;
  }

  public final void destroy() {
    // The pool is released and cleared, so a later sound would build a new pool.
    SoundPool pool = this.soundPool;
    if (pool != null) {
      pool.release();
      this.soundPool = null;
    }

    if (this.naviOverlay != null) {
      this.naviOverlay.destroy();
    }

    if (this.cameraController != null) {
      this.cameraController.destroy();
    }

    if (this.cameraOverlay != null) {
      this.cameraOverlay.destroy();
    }

    // Cleared so getInnerNaviInfo returns null after teardown.
    this.innerNaviInfo = null;

  }

    final void stopCamera() {
      if (this.cameraController != null) {
          this.cameraController.stop();
      }
    }

    public final void startCamera() {
    if (this.cameraController != null) {
      this.cameraController.start();
    }
  }

  @Override
  public final void hideCross() {
    this.naviView.hideCrossView();
    // The view is told that the junction is hidden only while a not-avoid notice is active.
    if (this.notAvoidInfo != null) {
      this.naviView.onCrossHidden();
    }
  }

  @Override
  public final void hideLaneInfo() {
    this.naviView.hideLaneInfo();
  }

  @Override
  public final void hideModeCross() {
    this.naviView.hideModelCross();
  }

  @Override
  public final void notifyParallelRoad(int type) {
      if (this.naviView != null) {
          this.naviView.notifyParallelRoad(type);
      }
  }

  @Override
  public final void onArriveDestination() {
      // Arrival is ignored for a start of type 2, leaving overlays and camera as they are.
      if (startType == 2) {
          return;
      }

      if (naviOverlay != null) {
          naviOverlay.removeFromMap();
      }

      if (cameraOverlay != null) {
          cameraOverlay.destroy();
      }

      naviView.onArriveDestination();
      if (cameraController != null) {
          cameraController.onNaviEnd();
      }
      // The zoom flag is cleared so the next trip's auto-zoom starts from the normal level. A
      // distance of 1 parks the traffic bar cursor at the route's end.
      isZoomedIn = false;
      refreshTrafficBar(1);
  }

  @Override
  public final void onArrivedWayPoint(int index) {
  }

    /**
     *  算路失败
     */
    @Override
    public final void onCalculateRouteFailure(int errorCode) {
    hidePanel();
  }

    /**
     *  算路成功
     */
    @Override
    public final void onCalculateRouteSuccess(int[] routeIds) {
    // Order matters here. The route is drawn before the traffic refresh, because the bar reads the
    // path and pathRetainDistance set here. The step index reset makes the next guidance update
    // draw a fresh arrow.
    if (this.naviView != null) {
      this.naviView.onCalculateRouteSuccess();
    }
    hidePanel();
    if (this.aMap != null && this.naviEngine != null) {
      AMapNaviPath path = this.naviEngine.getNaviPath();
      if (path != null) {
        this.naviPath = path;
        this.pathRetainDistance = this.naviPath.getAllLength();
        this.showRoute(this.naviPath);
        if (this.cameraController != null) {
          this.cameraController.setEngineType(this.naviEngine.getEngineType());
        }

        this.refreshTraffic();
        this.lastStepIndex = -1;
        this.hideCross();
      }

    }
  }

    @Override
    public final void onEndEmulatorNavi() {
        try {
            if (cameraOverlay != null) {
                cameraOverlay.destroy();
            }
            // Unlike real arrival, the route overlay stays on the map; only camera markers go and
            // the view is marked as ended. Any exception is printed and the rest of the steps are
            // skipped.
            naviView.naviEnded = true;
            refreshTrafficBar(1);
            cameraController.onNaviEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onGetNavigationText(int type, String text) {

  }

  @Override
  public final void onGetNavigationText(String text) {
  }

  @Override
  public final void onGpsOpenStatus(boolean enabled) {
  }

  @Override
  public final void onGpsSignalWeak(boolean isWeak) {
      if (this.naviView != null) {
          // Without an info panel the GPS-weak state is not shown at all.
          if (this.naviView.naviInfoPanel == null) return;
          if (!isWeak) {
              this.naviView.naviInfoPanel.setGpsWeak(false);
          } else {
              this.naviView.naviInfoPanel.setGpsWeak(true);
          }

      }
  }

  @Override
  public final void onInitNaviFailure() {
  }

  @Override
  public final void onInitNaviSuccess() {
  }

    @Override
    public final void onInnerNaviInfoUpdate(InnerNaviInfo info) {
        if (info != null) {
            if (naviEngine == null) return;
            try {
                // For engine types 1 and 2, heading comes from the first and last points of the
                // current link, found by step index and then link index. An index the path cannot
                // resolve throws, and the outer catch skips the whole update.
                if (naviEngine.getEngineType() == 1 || naviEngine.getEngineType() == 2) {
                    int stepIndex = info.getCurStep();
                    List<NaviLatLng> coordList = naviEngine.getNaviPath().getSteps().get(stepIndex).getLinks().get(info.getCurLink()).getCoords();
                    float rotation;
                    // 根据当前路段首尾点计算车头方向
                    if (coordList != null && coordList.size() >= 2) {
                        NaviLatLng start = null;
                        NaviLatLng end = null;
                        IPoint endPoint;
                        IPoint startPoint;
                        if (coordList.size() == 2) {
                            start = coordList.get(0);
                            end = coordList.get(1);
                        } else if (coordList.size() > 2) {
                            start = coordList.get(0);
                            end = coordList.get(coordList.size()-1);
                        }

                        endPoint = new IPoint();
                        startPoint = new IPoint();
                        MapProjection.lonlat2Geo(start.getLongitude(), start.getLatitude(), startPoint);
                        MapProjection.lonlat2Geo(end.getLongitude(), end.getLatitude(), endPoint);
                        // Vector from end back to start in projected coordinates. The acos of x
                        // over its length, converted to degrees, gives an angle from 0 to 180, and
                        // the sign of y picks the half plane. Example: start (0,10), end (0,0)
                        // gives x=0, y=10, acos 90°, rotation 90-90=0. Start (0,0), end (10,0)
                        // gives x=-10, y=0, angle 180, rotation 90.
                        double x = startPoint.x - endPoint.x;
                        double y = startPoint.y - endPoint.y;
                        double dist = Math.sqrt(x * x + y * y);
                        double degrees = 180.0D / (Math.PI / Math.acos(x / dist));
                        double angle;
                        if (y < 0.0D) {
                            angle = -degrees;
                        } else if (y == 0.0D && x < 0.0D) {
                            angle = 180.0D;
                        } else {
                            angle = degrees;
                        }
                        // Negative angles are mapped into 0..360 before subtracting 90. For
                        // example -45 becomes 315, then 225.
                        rotation = (float) ((angle < 0.0D ? 360.0D - Math.abs(angle) : angle) - 90.0D);
                    } else {
                        rotation = 0F;
                    }
                    cameraController.setRotation(rotation);
                }
                innerNaviInfo = info;
                pathRetainDistance = innerNaviInfo.getPathRetainDistance();
                // In follow mode the arrow is redrawn on every update; otherwise only when the
                // step changes. lastStepIndex advances only after a non-empty arrow is drawn, so
                // an empty result is retried on the next update.
                if ((isFollowMode || lastStepIndex != info.getCurStep())) {
                    try {
                        List<NaviLatLng> coords = naviOverlay.getArrowPoints(info.getCurStep());
                        if (coords != null && coords.size() > 0) {
                            naviOverlay.drawArrow(coords);
                            lastStepIndex = info.getCurStep();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        ErrorReporter.report(e, "NaviUIController", "drawArrow(NaviInfo naviInfo)");
                    }
                }
                // The camera follows the guidance position and direction unless the engine type is
                // 0 or the navi type is 1.
                if (naviEngine.getEngineType() != 0 && naviEngine.getNaviType() != 1) {
                    NaviLatLng location = info.getCoord();
                    float rotation = info.getDirection();
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude(), false);
                    if (cameraController != null) {
                        cameraController.moveTo(aMap, latLng, rotation);
                    }
                }
                if (naviView == null) return;
                naviView.onNaviInfoUpdate();
                if (naviView.isAutoZoomEnabled()) {
                    // Auto-zoom applies after the first step and while the user is not touching
                    // the map. It zooms in one level once the step has under 50 m left and zooms
                    // out once it has over 50 m. At exactly 50 m nothing changes. The flag keeps
                    // each change to a single level, mirrored in the view's zoom level.
                    if ((info.getCurStep() > 0) && (!naviView.isUserOperating())) {
                        if ((info.getCurStepRetainDistance() < 50) && (!isZoomedIn)) {
                            CameraUpdate cameraUpdate = CameraUpdateFactory.zoomIn();
                            aMap.moveCamera(cameraUpdate);
                            naviView.setZoomLevel(naviView.getZoomLevel() + 1);
                            isZoomedIn = true;
                        }
                        if ((info.getCurStepRetainDistance() > 50) && isZoomedIn) {
                            CameraUpdate cameraUpdate = CameraUpdateFactory.zoomOut();
                            aMap.moveCamera(cameraUpdate);
                            naviView.setZoomLevel(naviView.getZoomLevel() - 1);
                            isZoomedIn = false;
                        }
                    }
                }
                Spanned timeText = Html.fromHtml(NaviTextUtil.toColoredHtml(NaviTextUtil.formatTime(info.getPathRetainTime()), numberColor, unitColor));
                Spanned distanceText = Html.fromHtml(NaviTextUtil.formatDistance(info.getPathRetainDistance(), numberColor, unitColor));
                if (naviView.remainInfoText != null) {
                    naviView.remainInfoText.setText(TextUtils.concat("剩余 ", distanceText, " ", timeText));
                }

                if (naviView.naviInfoPanel != null) {
                    naviView.naviInfoPanel.updateNaviInfo(info);
                }
                // The traffic bar cursor follows the remaining distance reported in this update.
                refreshTrafficBar(info.getPathRetainDistance());
                naviView.roadNameText.setText(info.getCurrentRoadName());
                naviView.bottomRoadNameText.setText(info.getCurrentRoadName());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public final void onLocationChange(AMapNaviLocation location) {
        if (location != null) {
            if (naviEngine == null) return;
            // Only for engine type 1 with navi type 1. While the fix is off the path, a dotted
            // line joins it to the projected car. Once matched, the line is drawn in its other
            // mode and the projection is cleared, so no more lines are drawn until the next
            // projection change.
            if ((this.carLatLng != null) && (naviEngine.getEngineType() == 1) && (naviEngine.getNaviType() == 1)) {
                LatLng latLng = new LatLng(location.getCoord().getLatitude(), location.getCoord().getLongitude());
                if (!location.isMatchNaviPath()) {
                    naviOverlay.drawDottedLine(latLng, carLatLng, true);
                } else {
                    naviOverlay.drawDottedLine(latLng, carLatLng, false);
                    carLatLng = null;
                }
            }
            currentCoord = location.getCoord();
            float bearing = location.getBearing();
            LatLng currentLocation = new LatLng(currentCoord.getLatitude(), currentCoord.getLongitude());
            if (naviEngine.getEngineType() == 1 || naviEngine.getEngineType() == 2) {
                // When locked with a ready route, the camera stays put and only the target
                // position is recorded.
                if (isLocked && isRouteReady) {
                    targetLatLng = currentLocation;
                } else {
                    cameraController.moveTo(aMap, currentLocation, bearing);
                }
            } else if ((naviEngine.getEngineType() == 0)) {
                cameraController.moveTo(aMap, currentLocation, bearing);
                if (naviView != null && naviView.speedText != null) {
                    // The speed is truncated to whole units, so 12.9 shows 12 and 0.7 shows 0.
                    // Zero or negative speeds show "0".
                    int speed = (int) location.getSpeed();
                    if (speed > 0) {
                        naviView.speedText.setText(String.valueOf(speed));
                    } else {
                        naviView.speedText.setText("0");
                    }
                }
            }
        }
    }

    @Override
    public final void onNaviInfoUpdate(NaviInfo naviInfo) {
        if (naviInfo != null) {
            // A notice is shown when either its forbid type or its type is non-zero. Otherwise the
            // previous notice's overlay is removed and the stored notice cleared, which also stops
            // hideCross from reporting junction hides.
            if (naviInfo.notAvoidInfo != null
                    && (naviInfo.notAvoidInfo.forbidType != 0 || naviInfo.notAvoidInfo.type != 0)) {
                naviView.showNotAvoidInfo(naviInfo.notAvoidInfo);
                notAvoidInfo = naviInfo.notAvoidInfo;
            } else {
                naviView.hideNotAvoidInfo();
                naviOverlay.removeNotAvoidInfo(notAvoidInfo);
                notAvoidInfo = null;
            }

        }
    }

    @Override
    public final void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
  }

    @Override
    public final void onPlayRing(int type) {
        // Only the four listed ring types play a sound; any other type is silent.
        switch (type) {
            case 1:
                this.playSound(this.context, "ring/autoreroute.ogg");
                break;
            case 100:
                this.playSound(this.context, "ring/navi_warning.ogg");
                break;
            case 101:
                this.playSound(this.context, "ring/camera.ogg");
                break;
            case 102:
                this.playSound(this.context, "ring/edog_dingdong.mp3");
        }

    }

    private void playSound(Context mContext, String soundName) {
    try {
        if (soundPool == null) {
            // The pool is created lazily on the first sound and then reused by every later sound
            // until destroy releases it.
            soundPool = new SoundPool(5, 3, 5);
        }

        String dir = ResourceUtil.getResourceDir(mContext);

        // Each call loads the file again from the resource directory. Playback waits for the
        // load-complete callback because a sample cannot play until SoundPool finishes loading it.
        // Each call registers a listener that plays the id it just loaded, replacing the previous
        // listener.
        int soundId = soundPool.load(dir + "/" + soundName, 1);
        SoundPool.OnLoadCompleteListener onLoadCompleteListener = new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
              soundPool.play(soundId,1, 1,1,0, 1);
            }
          };

          soundPool.setOnLoadCompleteListener(onLoadCompleteListener);
        } catch (Exception e) {
        e.printStackTrace();
      }
  }

    @Override
    public final void onReCalculateRouteForTrafficJam() {
        // Clearing guidance state and the step index makes the next update redraw the arrow on the
        // new route. The page callback receives 2 for a traffic-jam reroute.
        innerNaviInfo = null;
        lastStepIndex = -1;
        if (cameraOverlay != null) {
            cameraOverlay.removeAllCamera();
        }
        INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
        if (callback != null) {
            callback.onReCalculateRoute(2);
        }
    }

    @Override
    public final void onReCalculateRouteForYaw() {
        // Same reset as the traffic-jam reroute, but the callback receives 1 for a reroute after
        // leaving the route.
        innerNaviInfo = null;
        lastStepIndex = -1;
        if (cameraOverlay != null) {
            cameraOverlay.removeAllCamera();
        }
        INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
        if (callback != null) {
            callback.onReCalculateRoute(1);
        }
    }

    @Override
    public final void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {
  }

    @Override
    public final void onStartNavi(int type) {
        // The type is kept for onArriveDestination. Clearing naviEnded undoes a previous emulator
        // end.
        startType = type;
        naviView.naviEnded = false;
        naviView.setNaviStarted(true);
        naviView.onStartNavi();
        naviView.refreshLayout();
    }

  @Override
  public final void onStopNavi() {
  }

    @Override
    public final void onTrafficStatusUpdate() {
        // The traffic bar is always refreshed; the route line is recolored with the engine's
        // statuses only while traffic display is enabled.
        refreshTraffic();
        if (isTrafficEnabled) {
            List<AMapTrafficStatus> list = AMapNavi.getInstance(context).getTrafficStatuses(0, 0);
            if (naviOverlay != null) {
                naviOverlay.setRouteTrafficLine(Boolean.valueOf(isTrafficEnabled), list);
            }
        }
    }

    @Override
    public final void showCross(AMapNaviCross aMapNaviCross) {
        naviView.showCross(aMapNaviCross);
        // Both junction kinds notify onCrossShown so the view can adjust its layout.
        naviView.onCrossShown();
    }

    @Override
    public final void showLaneInfo(AMapLaneInfo info) {
    naviView.showLaneInfo(info);
  }

    @Override
    public final void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
  }

  @Override
  public final void showModeCross(AMapModelCross modelCross) {
    this.naviView.showModeCross(modelCross);
    this.naviView.onCrossShown();
  }

  @Override
  public final void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
  }

  @Override
  public final void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
  }

  @Override
  public final void updateCameraInfo(AMapNaviCameraInfo[] mapNaviCameraInfos) {
    try {
      // Cameras are drawn only after setCameraShown(true), and only when the route options are
      // absent or allow cameras on the route. Any error is printed and skipped.
      if (!isCameraShown) return;
      RouteOverlayOptions options = naviOverlay.getRouteOptions();
      if (options == null || options.isShowCameOnRoute()) {
        cameraOverlay.draw(aMap, mapNaviCameraInfos);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status) {
  }

  @Override
  public final void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
  }

  @Override
  public final void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
  }

  @Override
  public final void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
  }
}

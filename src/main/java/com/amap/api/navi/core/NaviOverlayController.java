/*
 * Draws a navigation route on the map on top of the base route overlay: traffic-light markers,
 * end, way-point and car-to-foot markers, traffic lines, a dashed connector and a turn arrow.
 * addToMap redraws everything from the current path and, when traffic is on, calls
 * setRouteTrafficLine, which reloads the path from AMapNavi. getArrowPoints cuts about 50 distance
 * units of path on each side of a step's end, which drawArrow then shows. After addToMap or
 * setRouteTrafficLine, the removeRequested flag triggers removeFromMap. Most drawing methods catch
 * any Throwable and report it.
 */
package com.amap.api.navi.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.NavigateArrow;
import com.amap.api.maps.model.NavigateArrowOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.brivirix.driver.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public final class NaviOverlayController extends BaseRouteOverlay {

  private List<Polyline> polylines = new ArrayList<Polyline>();
  /**
   * One marker per traffic light of the current path; addToMap rebuilds the list and destroy
   * removes the markers.
   */
  private List<Marker> lightMarkers = new ArrayList<Marker>();
  private RouteOverlayOptions routeOptions = null;
  private Marker endMarker;
  private Marker footMarker;
  private Polyline dottedLine = null;
  private List<Circle> circles = null;
  private boolean visible = true;
  private Bitmap endBitmap;
  private BitmapDescriptor endDescriptor;
  private Bitmap wayPointBitmap;// 途径点图标
  private BitmapDescriptor wayPointDescriptor;// 途径点图标描述
  private NavigateArrow arrow = null;
  private boolean trafficEnabled = true;
  private int arrowColor;

  int zIndex = 0;

  public NaviOverlayController(AMap amap, Context context) {
    // No path is passed here; naviPath is filled later, including by setRouteTrafficLine.
    super(amap, null, context);
    circles = null;
    arrow = null;
    trafficEnabled = true;
    arrowColor = Color.parseColor("#4DF6CC");
  }

  @Override
  public void removeFromMap() {
    try {
      if (startOverlay != null) {
        // The base start and route overlays are only hidden, not removed, so a later draw can show
        // them again.
        startOverlay.setVisible(false);
      }
      if (routeOverlay != null) {
        routeOverlay.setVisible(false);
      }
      if (footMarker != null) {
        footMarker.setVisible(false);
        footMarker.remove();
        // Nulled after removal because addToMap creates the foot marker only while this field is
        // null.
        footMarker = null;
      }
      if (endMarker != null) {
        endMarker.setVisible(false);
        // The field keeps the removed marker; addToMap calls remove on it again before it assigns
        // a new one.
        endMarker.remove();
      }
      if (arrow != null) {
        arrow.remove();
        arrow = null;
      }

      if (dottedLine != null) {
        dottedLine.setVisible(false);
      }
      if (circles != null) {
        for (Circle c : circles) {
          c.setVisible(false);
        }
      }

      if (wayPointMarkers != null) {
        for (Marker m : wayPointMarkers) {
          m.setVisible(false);
        }
      }

      if (markerManager != null) {
        markerManager.removeAllMarker();
      }

      removeTrafficLines();

    } catch (Throwable e) {
      NaviTextUtil.handleException(e);
      ErrorReporter.report(e, "RouteOverLay", "removeFromMap()");
    }
  }

  public void zoomToSpan(int nLeftBlank, int nRightBlank,
      int nTopBlank, int nBottomBlank) {
    try {
      if (naviPath == null) {
        return;
      }
      CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(
          naviPath.getBoundsForPath(), nLeftBlank, nRightBlank, nTopBlank,
          nBottomBlank);
      // Fits the path bounds inside the given edge padding and animates the camera over 1000 ms.
      aMap.animateCamera(cameraUpdate, 1000,
          null);
    } catch (Throwable e) {
      NaviTextUtil.handleException(e);
      ErrorReporter.report(e, "RouteOverLay", "zoomToSpan()");
    }
  }

  public void drawDottedLine(LatLng start, LatLng end, boolean show) {

    if (show == true) {
      List<LatLng> latlnglist = new ArrayList<LatLng>(2);
      latlnglist.add(start);
      latlnglist.add(end);
      if (dottedLine == null) {
        PolylineOptions option = new PolylineOptions();
        // The dashed connector is one third as wide as the route line.
        option.addAll(latlnglist).width(routeWidth / 3.0f).setDottedLine(true);
        dottedLine = aMap.addPolyline(option);
      } else {
        dottedLine.setPoints(latlnglist);
      }
      dottedLine.setVisible(true);
    }

    else {
      if (dottedLine != null) {
        dottedLine.setVisible(false);
      }
    }

  }

  public void setRouteTrafficLine(Boolean enabled, List<AMapTrafficStatus> trafficStatuses) {
    try {
      if (context == null) {
        return;
      }
      // Unboxing a null argument throws here; the catch below reports it.
      trafficEnabled = enabled.booleanValue();

      removeTrafficLines();
      // Replaces this overlay's path with the navigator's current one before any traffic lines are
      // drawn.
      naviPath = AMapNavi.getInstance(context).getNaviPath();
      if (trafficEnabled == true) {
        // A null or empty status list falls back to the statuses stored on the path.
        drawTrafficLines(trafficStatuses == null || trafficStatuses.size() == 0 ? naviPath.getTrafficStatuses() : trafficStatuses);
      }

    } catch (Throwable e) {
      e.printStackTrace();
      ErrorReporter.report(e, "RouteOverLay", "setRouteTrafficLine(Boolean enabled)");
    } finally {
      // Runs after success or failure, so a removal requested during drawing is still carried out.
      if (removeRequested) {
        removeFromMap();
      }
    }
  }

  public void setLightMarkersVisible(boolean visibility) {
    if (lightMarkers == null || lightMarkers.size() <= 0) {
      return;
    }
    for (int i = 0; i < lightMarkers.size(); i++) {
      if (lightMarkers.get(i) != null) {
        lightMarkers.get(i).setVisible(visibility);
      }
    }
  }

  @Override
  public void setZIndex(final int zIndex) {
    // The value is stored before the loop, so it is kept even if updating a polyline fails.
    this.zIndex = zIndex;
    try {
      if (polylines != null) {
        for (int i = 0; i < polylines.size(); i++) {
          polylines.get(i).setZIndex(zIndex);
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }

  }

  public void zoomToPath(AMapNaviPath path) {
    if (path == null) {
      return;
    }
    try {
      CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
          path.getBoundsForPath(), 100);
      aMap.animateCamera(cameraUpdate, 1000,
          null);
    } catch (Throwable e) {
      NaviTextUtil.handleException(e);
      ErrorReporter.report(e, "RouteOverLay", "zoomToSpan()");
    }
  }

  /**
   * One arrow object is reused for every call until removeFromMap takes it off the map. It sits at
   * z-index 1 and is shown after each update.
   */
  public void drawArrow(List<NaviLatLng> points) {
    try {
      if (points == null) {
        // A null list hides the current arrow and leaves its points unchanged.
        arrow.setVisible(false);
        return;
      }
      int size = points.size();
      List<LatLng> latLngs = new ArrayList<LatLng>(
          size);
      for (NaviLatLng naviLatLng : points) {
        latLngs.add(new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude(), false));
      }

      if (arrow == null) {
        arrow = aMap.addNavigateArrow(new NavigateArrowOptions().addAll(latLngs)
            .topColor(arrowColor).width(routeWidth * 0.4f));
      } else {
        arrow.setPoints(latLngs);
      }

      arrow.setZIndex(1.0f);
      arrow.setVisible(true);
    } catch (Throwable e) {
      e.printStackTrace();
      ErrorReporter.report(e, "RouteOverLay", "drawArrow(List<NaviLatLng> list) ");
    }
  }

  /**
   * Builds the turn-arrow polyline around the end point of the given step: it walks backward up to
   * 50 distance units, reverses those points into travel order, adds the end point, then walks
   * forward up to 50 units. It returns null when there is no path, the index is past the last
   * step, or fewer than three points result.
   */
  public List<NaviLatLng> getArrowPoints(int stepIndex) {
    if (naviPath == null) {
      return null;
    }
    try {
      List<NaviLatLng> coords = null;
      // A negative index is not rejected here; the call to get throws, the exception is caught,
      // and the method returns null.
      if (stepIndex >= naviPath.getStepsCount()) {
        return null;
      }
      coords = naviPath.getCoordList();
      int size = coords.size();
      NaviLatLng forwardPoint = null;

      AMapNaviStep step = naviPath.getSteps().get(stepIndex);
      int endIndex = step.getEndIndex();
      // 末尾的点
      forwardPoint = coords
          .get(endIndex);
      Vector<NaviLatLng> ret = new Vector<NaviLatLng>();

      // 离末尾点
      int startIndex = endIndex - 1;
      int forwardTotal = 0;

      int backwardTotal = 0;
      NaviLatLng backwardPoint = forwardPoint;

      // Each pass measures one segment from the previous point. Example: segments of 30 and 40
      // give totals 30 and 70, so the second pass cuts that segment short.
      for (int i = startIndex; i >= 0; i--) {
        NaviLatLng item = coords.get(i);
        int distance = NaviTextUtil.calculateDistance(backwardPoint, item);
        backwardTotal += distance;
        if (backwardTotal >= 50) {
          // 50 + distance - total is the length still needed to reach exactly 50; with the totals
          // above, 50 + 40 - 70 gives 20 units along the segment.
          NaviLatLng n = NaviTextUtil.interpolate(backwardPoint, item, 50
              + distance - backwardTotal);
          ret.add(n);
          backwardTotal = 50;
          break;
        } else {
          ret.add(item);
        }
        backwardPoint = item;
      }
      // The backward points were collected from nearest to farthest, so reversing them puts them
      // in travel order before the end point.
      Collections.reverse(ret);
      ret.add(forwardPoint);
      startIndex = endIndex + 1;
      forwardTotal = 0;
      for (int i = startIndex; i < size && forwardTotal < 50; i++) {
        NaviLatLng item = coords
                .get(i);
        // forwardPoint advances with each step, so distance is the length of the current segment
        // only.
        int distance = NaviTextUtil.calculateDistance(forwardPoint, item);
        forwardTotal += distance;
        if (forwardTotal >= 50) {
          NaviLatLng n = NaviTextUtil.interpolate(forwardPoint, item, 50
              + distance - forwardTotal);
          ret.add(n);
          break;
        }
        forwardPoint = item;
        ret.add(forwardPoint);
      }
      // Two points or fewer means the step end lies at the very start or end of the coordinates.
      // Example: an end at the last coordinate with one backward point gives two points and
      // returns null.
      if (ret.size() > 2) {
        return ret;
      } else {
        return null;
      }
    } catch (Throwable e) {
      e.printStackTrace();
      ErrorReporter.report(e, "RouteOverLay", "getArrowPoints(int roadIndex)");
    }
    return null;
  }

  @Override
  public void destroy() {
    try {
      // Runs the base cleanup first; the traffic-light markers and bitmaps are this class's own
      // resources.
      super.destroy();
      if (lightMarkers.size() > 0) {
        for (int i = 0; i < lightMarkers.size(); i++) {
          if (lightMarkers.get(i) != null) {
            lightMarkers.get(i).remove();
          }
        }
      }
      lightMarkers.clear();
      if (endBitmap != null) {
        // The bitmaps are recycled but the fields keep their references.
        endBitmap.recycle();
      }
      if (wayPointBitmap != null) {
        wayPointBitmap.recycle();
      }
      if (markerManager != null) {
        markerManager.removeAllMarker();
      }
    } catch (Throwable e) {
      NaviTextUtil.handleException(e);
      ErrorReporter.report(e, "RouteOverLay", "destroy()");
    }
  }

  public RouteOverlayOptions getRouteOptions() {
    return routeOptions;
  }


  public void addToMap() {
    try {
      if(aMap == null)
        return;

      // Clears the base route before any early return, so a missing path or zero width leaves
      // nothing drawn.
      this.clearRoute();
      if (routeWidth == 0 || naviPath == null) {
        return;
      }
      if (lightMarkers != null && lightMarkers.size() > 0) {
        for (int i = 0; i < lightMarkers.size(); i++) {
          if (lightMarkers.get(i) != null) {
            lightMarkers.get(i).remove();
          }
        }
        lightMarkers.clear();
      }
      List<NaviLatLng> lightlist = naviPath.getLightList();
      if (lightlist != null && lightlist.size() > 0) {
        for (NaviLatLng naviLatLng : lightlist) {
          // Decodes the traffic-light icon again for each marker.
          Marker mark = aMap
              .addMarker(new MarkerOptions()
                  .anchor(0.5f, 0.5f)
                  .position(
                      new LatLng(naviLatLng.getLatitude(), naviLatLng
                          .getLongitude()))
                  .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                      .decodeResource(ResourceUtil.getResources(),
                          R.drawable.navi_traffic_light))));
          lightMarkers.add(mark);
        }
      }
      // The arrow belongs to the previous draw and stays hidden until drawArrow runs again.
      if (arrow != null) {
        arrow.setVisible(false);
      }
      drawRoute(aMap, naviPath);
      // Without a base way-point list, drawing stops after the route line, so no end marker,
      // way-point markers or traffic lines are added.
      if(wayPointList == null)
        return;

      LatLng endPosition = null;
      LatLng position = null;
      List<NaviLatLng> pathWayPoints = null;
      removeTrafficLines();
      // If the start or end point is missing, endPosition stays null and no way-point markers are
      // made.
      boolean ok = (naviPath.getStartPoint() != null) && (naviPath.getEndPoint() != null);
      if (ok) {
        // 路线终点坐标
        position = new LatLng(naviPath.getEndPoint().getLatitude(), naviPath.getEndPoint()
            .getLongitude());
        endPosition = position;
        pathWayPoints = naviPath.getWayPoint();
      }
      if (endMarker != null) {
        endMarker.remove();
      }
      // 删除之前的marker
      if (wayPointMarkers != null && wayPointMarkers.size() > 0) {
        // The old way-point markers are removed from the map, but they stay in the list and new
        // markers are appended after them.
        for (int i = 0; i < wayPointMarkers.size(); i++) {
          Marker m = wayPointMarkers.get(i);
          if (m != null) {
            m.remove();
          }
        }
      }
      // The foot marker is created once and reused until removeFromMap takes it off the map.
      final NaviLatLng footPoint = naviPath.getCarToFootPoint();

      if (footPoint != null && footMarker == null) {// 车转步行点
        footMarker = aMap.addMarker(new MarkerOptions().position(toLatLng(footPoint)).
                anchor(0.5f,0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ResourceUtil.getResources(),
                        R.drawable.navi_car_to_foot))));
      }

      if (pathWayPoints != null && pathWayPoints.size() > 0) {// 有途径点
        if (wayPointMarkers == null) {
          wayPointMarkers = new ArrayList<Marker>(pathWayPoints.size());
        }
        // 生成途径点marker
        for (NaviLatLng wayPoint : pathWayPoints) {
          Marker m;
          position = new LatLng(wayPoint.getLatitude(), wayPoint.getLongitude());
          // Without a custom way-point bitmap the bundled icon is used. With one, a missing
          // descriptor adds a null entry to keep one list slot per way point.
          if (wayPointBitmap == null) {
            m = aMap.addMarker(new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                    .decodeResource(ResourceUtil.getResources(),
                        R.drawable.navi_way_point))));// 创建经由点标记点
            wayPointMarkers.add(m);
          } else {
            if (wayPointDescriptor == null) {
              m = null;
            } else {
              m = aMap.addMarker(new MarkerOptions()
                  .position(position).icon(wayPointDescriptor));
            }
            wayPointMarkers.add(m);
          }
        }
      }
      // Without endBitmap, the end marker uses the bundled icon anchored at (0.2, 1).
      if (endBitmap == null) {
        endMarker = aMap.addMarker(new MarkerOptions()
            .position(endPosition)
            .anchor(0.2f, 1)
            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(ResourceUtil.getResources(),
                    R.drawable.navi_end_point))));// 创建终点标记点
      } else if(endDescriptor != null) {
        endMarker = aMap.addMarker(new MarkerOptions()
            .position(endPosition).icon(endDescriptor));
      }

      if (trafficEnabled == true) {
        // Draws the traffic lines from the path's own statuses; that call also reloads naviPath
        // from the navigator.
        setRouteTrafficLine(trafficEnabled, naviPath.getTrafficStatuses());
      }
    }catch(Throwable e){
      NaviTextUtil.handleException(e);
      ErrorReporter.report(e, "RouteOverLay", "addToMap()");
    }finally{
      // Same deferred removal as in setRouteTrafficLine.
      if(removeRequested){
        removeFromMap();
      }
    }
  }
}

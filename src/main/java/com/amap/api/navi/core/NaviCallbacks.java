/*
 * Navigation operations shared by the handler interfaces. They cover querying the current path,
 * guides and navigation info, and choosing a route by ID or by index. They also cover starting,
 * pausing and stopping guidance, and feeding the car position either as latitude and longitude or
 * as a Location.
 */
package com.amap.api.navi.core;

import android.location.Location;

import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;

import java.util.List;

public abstract interface NaviCallbacks
{
  public abstract AMapNaviPath getCurrentPath();
  
  public abstract List<AMapNaviGuide> getGuideList();
  
  public abstract int getPathLength(int routeId);
  
  public abstract boolean isNaviRunning();
  
  public abstract boolean isRouteAvailable(int routeId);
  
  public abstract void pauseNavi();
  
  public abstract void selectRoute(int routeId);
  
  public abstract void setRouteIndex(int index);
  
  public abstract void startNavi();
  
  public abstract void stopNavi();
  
  public abstract NaviInfo getNaviInfo();
  
  public abstract void setCarPosition(int type, double latitude, double longitude);
  
  public abstract void setCarLocation(int type, Location location);
}

package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.ae.route.model.RerouteOption;
import com.autonavi.rtbt.IAE8;

import java.util.HashMap;
import java.util.List;

/**
 * Base for navigation handlers: owns one NaviEngine and gives inert defaults (false, empty, null
 * or no-op) for every routing call, so subclasses override only what they support.
 */
public abstract class AbstractNaviHandler
  implements IAE8, NaviCallbacks, DriveNaviCallbacks, RouteNaviCallbacks {
    private NaviEngine engine;
  
  public AbstractNaviHandler(Context paramContext)
  {
    // A null context leaves engine null; addListener, removeListener and getEngine then fail or
    // return null, and destroy does nothing.
    if (paramContext == null) {
      return;
    }
    this.engine = NaviEngine.create(paramContext);
  }
  
  /**
   * Requires a non-null engine: throws after destroy or when built with a null context.
   */
  protected final void addListener(AMapNaviListener paramAMapNaviListener)
  {
    this.engine.addListener(paramAMapNaviListener);
  }
  
  @Override
  public boolean calculateDriveRoute(List<NaviLatLng> paramList1, List<NaviLatLng> paramList2, int paramInt)
  {
    return false;
  }
  
  @Override
  public boolean calculateDriveRoute(List<NaviLatLng> paramList1, List<NaviLatLng> paramList2, List<NaviLatLng> paramList3, int paramInt)
  {
    return false;
  }
  
  /**
   * Safe to call twice: the engine is cleared after the first call, so later calls skip it.
   */
  public final void destroy()
  {
    if (this.engine != null)
    {
      this.engine.destroy();
      this.engine = null;
    }
  }
  
  @Override
  public int[] getAllRouteID()
  {
    // Returns an empty array rather than null, so callers can iterate without a check.
    return new int[0];
  }
  
  @Override
  public HashMap<Integer, AMapNaviPath> getMultipleNaviPathsCalculated()
  {
    // Returns null, not an empty map; callers must check before use.
    return null;
  }
  
  @Override
  public boolean reCalculateRoute(RerouteOption paramRerouteOption, boolean paramBoolean)
  {
    return false;
  }
  
  /**
   * Same precondition as addListener: the engine must not have been destroyed.
   */
  protected final void removeListener(AMapNaviListener paramAMapNaviListener)
  {
    this.engine.removeListener(paramAMapNaviListener);
  }
  
  @Override
  public boolean setBroadcastMode(int paramInt)
  {
    return false;
  }
  
  @Override
  public void setCameraInfoUpdateEnabled(boolean paramBoolean) {}
  
  @Override
  public void setCarInfo(AMapCarInfo paramAMapCarInfo) {}
  
  @Override
  public void setCarNumber(String paramString1, String paramString2) {}
  
  @Override
  public void setDetectedMode(int paramInt) {}
  
  public boolean setEndPoint(NaviLatLng paramNaviLatLng)
  {
    return false;
  }
  
  @Override
  public void setReCalculateRouteForTrafficJam(boolean paramBoolean) {}
  
  @Override
  public void setReCalculateRouteForYaw(boolean paramBoolean) {}
  
  public boolean setRoutePoints(NaviLatLng paramNaviLatLng1, NaviLatLng paramNaviLatLng2)
  {
    return false;
  }
  
  public boolean setStartPoint(NaviLatLng paramNaviLatLng)
  {
    return false;
  }
  
  @Override
  public void setTrafficInfoUpdateEnabled(boolean paramBoolean) {}
  
  @Override
  public void setTrafficStatusUpdateEnabled(boolean paramBoolean) {}
  
  public boolean setViaPoints(NaviLatLng paramNaviLatLng1, NaviLatLng paramNaviLatLng2)
  {
    return false;
  }
  
  @Override
  public void startAimlessMode(int paramInt) {}
  
  @Override
  public void stopAimlessMode() {}
  
  @Override
  public int strategyConvert(boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, boolean paramBoolean5)
  {
    return 0;
  }
  
  @Override
  public void switchParallelRoad() {}
  
  /**
   * Null after destroy or when constructed with a null context.
   */
  public final NaviEngine getEngine()
  {
    return this.engine;
  }
  
  @Override
  public boolean readTrafficInfo(int paramInt)
  {
    return false;
  }
  
  @Override
  public void refreshTrafficStatuses() {}
  
  @Override
  public List<AMapTrafficStatus> getTrafficStatuses(int paramInt1, int paramInt2)
  {
    // Returns null rather than an empty list.
    return null;
  }
}

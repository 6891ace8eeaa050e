/*
 * Base navigation handler that owns one NaviEngine and forwards listener registration to it. The
 * constructor creates the engine from the Context, and destroy releases it. The route-calculation,
 * route-query and driving-setting methods of IAE8 and the callback interfaces get defaults that do
 * no work. They report failure as false, 0, an empty array or null. Subclasses reach the engine
 * through getEngine.
 */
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

public abstract class AbstractNaviHandler
  implements IAE8, NaviCallbacks, DriveNaviCallbacks, RouteNaviCallbacks {
    /**
     * Null when the constructor got a null Context, and again after destroy. addListener and
     * removeListener use it directly, so they need a live engine.
     */
    private NaviEngine engine;
  
  public AbstractNaviHandler(Context context)
  {
    // A null Context leaves the engine unset instead of throwing, so getEngine then returns null.
    if (context == null) {
      return;
    }
    this.engine = NaviEngine.create(context);
  }
  
  protected final void addListener(AMapNaviListener listener)
  {
    this.engine.addListener(listener);
  }
  
  @Override
  public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, int strategy)
  {
    return false;
  }
  
  @Override
  public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy)
  {
    return false;
  }
  
  public final void destroy()
  {
    // The guard and the reset to null make every destroy call after the first a no-op.
    if (this.engine != null)
    {
      this.engine.destroy();
      this.engine = null;
    }
  }
  
  @Override
  public int[] getAllRouteID()
  {
    // Returns an empty array rather than null, so callers can iterate the result without a null
    // check.
    return new int[0];
  }
  
  @Override
  public HashMap<Integer, AMapNaviPath> getMultipleNaviPathsCalculated()
  {
    // Null here means no computed paths, so callers must check the result before use.
    return null;
  }
  
  @Override
  public boolean reCalculateRoute(RerouteOption option, boolean force)
  {
    return false;
  }
  
  protected final void removeListener(AMapNaviListener listener)
  {
    this.engine.removeListener(listener);
  }
  
  @Override
  public boolean setBroadcastMode(int mode)
  {
    return false;
  }
  
  @Override
  public void setCameraInfoUpdateEnabled(boolean enabled) {}
  
  @Override
  public void setCarInfo(AMapCarInfo carInfo) {}
  
  @Override
  public void setCarNumber(String province, String number) {}
  
  @Override
  public void setDetectedMode(int mode) {}
  
  public boolean setEndPoint(NaviLatLng point)
  {
    return false;
  }
  
  @Override
  public void setReCalculateRouteForTrafficJam(boolean enabled) {}
  
  @Override
  public void setReCalculateRouteForYaw(boolean enabled) {}
  
  public boolean setRoutePoints(NaviLatLng start, NaviLatLng end)
  {
    return false;
  }
  
  public boolean setStartPoint(NaviLatLng point)
  {
    return false;
  }
  
  @Override
  public void setTrafficInfoUpdateEnabled(boolean enabled) {}
  
  @Override
  public void setTrafficStatusUpdateEnabled(boolean enabled) {}
  
  public boolean setViaPoints(NaviLatLng first, NaviLatLng second)
  {
    return false;
  }
  
  @Override
  public void startAimlessMode(int mode) {}
  
  @Override
  public void stopAimlessMode() {}
  
  @Override
  public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost, boolean prioritiseHighway, boolean multipleRoutes)
  {
    // Returns strategy 0 whatever flags are passed.
    return 0;
  }
  
  @Override
  public void switchParallelRoad() {}
  
  public final NaviEngine getEngine()
  {
    return this.engine;
  }
  
  @Override
  public boolean readTrafficInfo(int frontDistance)
  {
    return false;
  }
  
  @Override
  public void refreshTrafficStatuses() {}
  
  @Override
  public List<AMapTrafficStatus> getTrafficStatuses(int start, int length)
  {
    return null;
  }
}

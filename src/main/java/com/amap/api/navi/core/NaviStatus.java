/*
 * Contract for a component that exposes navigation info and a mode, and can start and stop.
 */
package com.amap.api.navi.core;

import com.amap.api.navi.model.NaviInfo;

public abstract interface NaviStatus
{
  public abstract NaviInfo getNaviInfo();
  
  public abstract void setMode(int mode);
  
  public abstract void start();
  
  public abstract void stop();
}

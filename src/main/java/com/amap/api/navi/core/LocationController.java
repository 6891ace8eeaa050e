/*
 * Starts, stops and destroys the LocationClient held in a LocationWrapper, always in high-accuracy
 * mode with no address lookup and with offset turned on. Each start call installs a fresh option
 * and listener. The listener drops null fixes and fixes with a non-zero error code. It sends
 * type-1 fixes to the registered LocationCallback and reports the coordinates of every accepted
 * fix to PositionReporter. setListener may be called before or after starting, because the
 * listener reads the callback from the wrapper at each fix.
 */
package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.autonavi.amap.mapcore.Inner_3dMap_locationListener;
import com.autonavi.amap.mapcore.Inner_3dMap_locationOption;

public final class LocationController
{
  private LocationWrapper wrapper;
  
  public LocationController(Context context)
  {
    this.wrapper = new LocationWrapper(context);
  }
  
  public final void destroyLocation()
  {
    if (this.wrapper.client != null) {
      this.wrapper.client.onDestroy();
    }
  }
  
  public final void setListener(LocationCallback listener)
  {
    this.wrapper.setListener(listener);
  }
  
  public final void startLocation()
  {
    if (this.wrapper.client != null)
    {
      Inner_3dMap_locationOption option = new Inner_3dMap_locationOption();
      option.setLocationMode(Inner_3dMap_locationOption.Inner_3dMap_Enum_LocationMode.Hight_Accuracy);
      option.setNeedAddress(false);
      // Asks for one fix every 1000 ms; startLocationWithInterval uses the same set-up with the
      // caller's interval.
      option.setInterval(1000L);
      option.setOffset(true);
      this.wrapper.client.setLocationOption(option);
      this.wrapper.client.setLocationListener(new Inner_3dMap_locationListener()
      {
        @Override
        public final void onLocationChanged(Inner_3dMap_location location)
        {
          if (location != null)
          {
            if (location.getErrorCode() == 0)
            {
              // The callback is read from the wrapper at each fix, so a null one only skips this
              // step. The coordinates are still reported below.
              if (location.getLocationType() == 1 && wrapper.listener != null) {
                wrapper.listener.onLocation(location);
              }
              // Runs for every error-free fix, whatever its location type.
              PositionReporter.report(new NaviLatLng(location.getLatitude(), location.getLongitude()));
              return;
            }
          }
        }
      });
      this.wrapper.client.startLocation();
    }
  }
  
  public final void startLocationWithInterval(long interval)
  {
    if (this.wrapper.client != null)
    {
      Inner_3dMap_locationOption option = new Inner_3dMap_locationOption();
      option.setLocationMode(Inner_3dMap_locationOption.Inner_3dMap_Enum_LocationMode.Hight_Accuracy);
      option.setNeedAddress(false);
      // The interval goes to the client as given, with no range check made here.
      option.setInterval(interval);
      option.setOffset(true);
      this.wrapper.client.setLocationOption(option);
      this.wrapper.client.setLocationListener(new Inner_3dMap_locationListener()
      {
        @Override
        public final void onLocationChanged(Inner_3dMap_location location)
        {
          if (location != null)
          {
            if (location.getErrorCode() == 0)
            {
              if (location.getLocationType() == 1 && wrapper.listener != null) {
                wrapper.listener.onLocation(location);
              }
              PositionReporter.report(new NaviLatLng(location.getLatitude(), location.getLongitude()));
              return;
            }
          }
        }
      });
      this.wrapper.client.startLocation();
    }
  }
  
  public final void stopLocation()
  {
    if (this.wrapper.client != null) {
      this.wrapper.client.stopLocation();
    }
  }
}

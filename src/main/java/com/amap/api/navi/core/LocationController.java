package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.autonavi.amap.mapcore.Inner_3dMap_locationListener;
import com.autonavi.amap.mapcore.Inner_3dMap_locationOption;

/**
 * Drives a LocationWrapper's client; every call is a no-op while the client is null.
 */
public final class LocationController
{
  private LocationWrapper wrapper;
  
  public LocationController(Context paramContext)
  {
    this.wrapper = new LocationWrapper(paramContext);
  }
  
  /**
   * Destroys the client but leaves the field set, so a later start call still reaches the
   * destroyed client.
   */
  public final void destroyLocation()
  {
    LocationWrapper localLocationWrapper = this.wrapper;
    if (localLocationWrapper.client != null) {
      localLocationWrapper.client.onDestroy();
    }
  }
  
  public final void setListener(LocationCallback paramLocationCallback)
  {
    this.wrapper.setListener(paramLocationCallback);
  }
  
  /**
   * Fixed one-second fix interval, high accuracy, no address lookup; same setup as
   * startLocationWithInterval(1000).
   */
  public final void startLocation()
  {
    final LocationWrapper localLocationWrapper = this.wrapper;
    if (localLocationWrapper.client != null)
    {
      Inner_3dMap_locationOption localInner_3dMap_locationOption = new Inner_3dMap_locationOption();
      localInner_3dMap_locationOption.setLocationMode(Inner_3dMap_locationOption.Inner_3dMap_Enum_LocationMode.Hight_Accuracy);
      localInner_3dMap_locationOption.setNeedAddress(false);
      localInner_3dMap_locationOption.setInterval(1000L);
      localInner_3dMap_locationOption.setOffset(true);
      localLocationWrapper.client.setLocationOption(localInner_3dMap_locationOption);
      // Replaces any listener installed by an earlier start call, so only the latest one receives
      // fixes.
      localLocationWrapper.client.setLocationListener(new Inner_3dMap_locationListener()
      {
        @Override
        public final void onLocationChanged(Inner_3dMap_location paramAnonymousInner_3dMap_location)
        {
          if (paramAnonymousInner_3dMap_location != null)
          {
            // Non-zero error codes are dropped: neither the listener nor PositionReporter sees the
            // fix.
            if (paramAnonymousInner_3dMap_location.getErrorCode() == 0)
            {
              // Only location type 1 reaches the callback, but every error-free fix is still
              // reported below.
              if (paramAnonymousInner_3dMap_location.getLocationType() == 1 && localLocationWrapper.listener != null) {
                localLocationWrapper.listener.onLocation(paramAnonymousInner_3dMap_location);
              }
              // Runs whether or not a listener is set.
              PositionReporter.report(new NaviLatLng(paramAnonymousInner_3dMap_location.getLatitude(), paramAnonymousInner_3dMap_location.getLongitude()));
              return;
            }
            // error message is built but not used
            String errorMessage = "\u5b9a\u4f4d\u5931\u8d25," + paramAnonymousInner_3dMap_location.getErrorCode() + ": " + paramAnonymousInner_3dMap_location.getErrorInfo();
          }
        }
      });
      localLocationWrapper.client.startLocation();
    }
  }
  
  /**
   * Same as startLocation except the interval, in milliseconds, is supplied by the caller.
   */
  public final void startLocationWithInterval(long paramLong)
  {
    final LocationWrapper localLocationWrapper = this.wrapper;
    if (localLocationWrapper.client != null)
    {
      Inner_3dMap_locationOption localInner_3dMap_locationOption = new Inner_3dMap_locationOption();
      localInner_3dMap_locationOption.setLocationMode(Inner_3dMap_locationOption.Inner_3dMap_Enum_LocationMode.Hight_Accuracy);
      localInner_3dMap_locationOption.setNeedAddress(false);
      localInner_3dMap_locationOption.setInterval(paramLong);
      localInner_3dMap_locationOption.setOffset(true);
      localLocationWrapper.client.setLocationOption(localInner_3dMap_locationOption);
      localLocationWrapper.client.setLocationListener(new Inner_3dMap_locationListener()
      {
        @Override
        public final void onLocationChanged(Inner_3dMap_location paramAnonymousInner_3dMap_location)
        {
          if (paramAnonymousInner_3dMap_location != null)
          {
            if (paramAnonymousInner_3dMap_location.getErrorCode() == 0)
            {
              if (paramAnonymousInner_3dMap_location.getLocationType() == 1 && localLocationWrapper.listener != null) {
                localLocationWrapper.listener.onLocation(paramAnonymousInner_3dMap_location);
              }
              PositionReporter.report(new NaviLatLng(paramAnonymousInner_3dMap_location.getLatitude(), paramAnonymousInner_3dMap_location.getLongitude()));
              return;
            }
            // error message is built but not used
            String errorMessage = "\u5b9a\u4f4d\u5931\u8d25," + paramAnonymousInner_3dMap_location.getErrorCode() + ": " + paramAnonymousInner_3dMap_location.getErrorInfo();
          }
        }
      });
      localLocationWrapper.client.startLocation();
    }
  }
  
  /**
   * Stops updates without destroying the client, so startLocation can resume them.
   */
  public final void stopLocation()
  {
    LocationWrapper localLocationWrapper = this.wrapper;
    if (localLocationWrapper.client != null) {
      localLocationWrapper.client.stopLocation();
    }
  }
}

/*
 * Holds the LocationClient built from the Context, plus the LocationCallback that
 * LocationController's listeners read at each fix.
 */
package com.amap.api.navi.core;

import android.content.Context;

public final class LocationWrapper
{
  public LocationClient client = null;
  LocationCallback listener;
  
  public LocationWrapper(Context context)
  {
    this.client = new LocationClient(context);
  }
  
  public final void setListener(LocationCallback listener)
  {
    this.listener = listener;
  }
}

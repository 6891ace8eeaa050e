/*
 * Receives each location fix that LocationController's listeners pass on.
 */
package com.amap.api.navi.core;

import android.location.Location;

public abstract interface LocationCallback
{
  public abstract void onLocation(Location location);
}

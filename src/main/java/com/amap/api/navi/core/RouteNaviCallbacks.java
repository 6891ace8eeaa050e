/*
 * Marker interface that adds no methods beyond NaviCallbacks.
 */
package com.amap.api.navi.core;

public abstract interface RouteNaviCallbacks
  extends NaviCallbacks
{}

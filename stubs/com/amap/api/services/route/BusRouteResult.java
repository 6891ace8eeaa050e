// Stand-in for the AMap SDK's BusRouteResult: the SDK is not served here, and the stand-in RouteSearch plans
// driving routes only, so the type exists only for the listener signature.
package com.amap.api.services.route;

public class BusRouteResult {
}

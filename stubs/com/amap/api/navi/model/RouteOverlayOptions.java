// Stand-in for the AMap SDK's RouteOverlayOptions: the SDK is not served here; of the route look
// settings only whether speed cameras show on the route (they do unless turned off).
package com.amap.api.navi.model;

public class RouteOverlayOptions {

    private boolean showCameOnRoute = true;

    public boolean isShowCameOnRoute() {
        return showCameOnRoute;
    }
}

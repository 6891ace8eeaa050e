// Stand-in for the AMap SDK's DriveRouteResult: the SDK is not served here; the driving paths the
// stand-in RouteSearch planned.
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {

    private final List<DrivePath> paths;

    DriveRouteResult(List<DrivePath> paths) {
        this.paths = paths;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}

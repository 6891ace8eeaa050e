// Stand-in for the AMap SDK's AMapNaviStep: the SDK is not served here; one step of a stand-in route
// (one straight leg): the index of its last point in the route's coordinates, and its links.
package com.amap.api.navi.model;

import java.util.Collections;
import java.util.List;

public class AMapNaviStep {

    private final int endIndex;
    private final List<AMapNaviLink> links;

    public AMapNaviStep(int endIndex, AMapNaviLink link) {
        this.endIndex = endIndex;
        this.links = Collections.singletonList(link);
    }

    public int getEndIndex() {
        return endIndex;
    }

    public List<AMapNaviLink> getLinks() {
        return links;
    }
}

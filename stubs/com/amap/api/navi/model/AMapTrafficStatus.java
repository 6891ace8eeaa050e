// Stand-in for the AMap SDK's AMapTrafficStatus: the SDK is not served here; the traffic on a stretch
// of route: its status (0 unknown, 1 smooth, 2 slow, 3 jammed, 4 badly jammed) and its length in
// metres.
package com.amap.api.navi.model;

public class AMapTrafficStatus {

    private final int status;
    private final int length;

    public AMapTrafficStatus(int status, int length) {
        this.status = status;
        this.length = length;
    }

    public int getStatus() {
        return status;
    }

    public int getLength() {
        return length;
    }
}

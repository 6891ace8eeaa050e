// Stand-in for the AMap SDK's AMapLocationListener: the SDK is not served here; the stand-in
// location client calls it on the main thread with each fix or error.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

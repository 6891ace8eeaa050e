// Stand-in for the AMap SDK's AMapNaviViewListener: the SDK is not served here; the stand-in
// AMapNaviView has no buttons, so it only reports that it is ready (after onCreate, on the main
// thread).
package com.amap.api.navi;

public interface AMapNaviViewListener {

    void onNaviViewLoaded();
}

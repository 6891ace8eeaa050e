// Stand-in for the AMap SDK's MyNaviListener: the SDK is not served here; the navigation callbacks
// plus the four the SDK's own pages get. The stand-in engine (AMapNavi) calls onStopNavi and
// onInnerNaviInfoUpdate of these.
package com.amap.api.navi;

import com.amap.api.navi.model.AmapCarLocation;
import com.amap.api.navi.model.InnerNaviInfo;

public interface MyNaviListener extends AMapNaviListener {

    void onStopNavi();

    void onGpsSignalWeak(boolean weak);

    void onInnerNaviInfoUpdate(InnerNaviInfo info);

    void carProjectionChange(AmapCarLocation carLocation);
}

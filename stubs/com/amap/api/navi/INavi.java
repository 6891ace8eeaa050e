// Stand-in for the AMap SDK's INavi (the navigation engine's interface): the SDK is not served here;
// the members the project calls, implemented by the stand-in AMapNavi.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;

import java.util.List;

public interface INavi {

    AMapNaviPath getNaviPath();

    List<AMapTrafficStatus> getTrafficStatuses(int start, int length);

    int getEngineType();

    int getNaviType();
}

// Stand-in for the AMap SDK's IAE8 (the routing calls of one of its navigation engines): the SDK is
// not served here; the calls the project's navigation handler answers.
package com.autonavi.rtbt;

import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.ae.route.model.RerouteOption;

import java.util.HashMap;
import java.util.List;

public interface IAE8 {

    boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, int strategy);

    boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy);

    boolean reCalculateRoute(RerouteOption option, boolean force);

    int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost, boolean prioritiseHighway,
                        boolean multipleRoutes);

    void switchParallelRoad();

    int[] getAllRouteID();

    HashMap<Integer, AMapNaviPath> getMultipleNaviPathsCalculated();

    boolean setBroadcastMode(int mode);

    void setCameraInfoUpdateEnabled(boolean enabled);

    void setCarInfo(AMapCarInfo carInfo);

    void setCarNumber(String province, String number);

    void setDetectedMode(int mode);

    void setReCalculateRouteForTrafficJam(boolean enabled);

    void setReCalculateRouteForYaw(boolean enabled);

    void setTrafficInfoUpdateEnabled(boolean enabled);

    void setTrafficStatusUpdateEnabled(boolean enabled);

    void startAimlessMode(int mode);

    void stopAimlessMode();

    boolean readTrafficInfo(int frontDistance);

    void refreshTrafficStatuses();

    List<AMapTrafficStatus> getTrafficStatuses(int start, int length);
}

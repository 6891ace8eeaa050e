// Stand-in for the AMap SDK's NaviType: the SDK is not served here; the two kinds of navigation the
// stand-in AMapNavi.startNavi accepts.
package com.amap.api.navi.enums;

public class NaviType {

    public static final int GPS = 1;
    public static final int EMULATOR = 2;
}

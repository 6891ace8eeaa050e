// Stand-in for the AMap SDK's AMapNaviException: the SDK is not served here; thrown by the stand-in
// RouteOverLay for a width that is not positive.
package com.amap.api.navi;

public class AMapNaviException extends Exception {

    public AMapNaviException(String message) {
        super(message);
    }
}

// Stand-in for the AMap SDK's AMapCarInfo: the SDK is not served here, and nothing in the project reads or
// makes one, so the type exists only for the navigation handler's signatures.
package com.amap.api.navi.model;

public class AMapCarInfo {
}

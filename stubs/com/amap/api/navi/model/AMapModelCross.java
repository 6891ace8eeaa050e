// Stand-in for the AMap SDK's AMapModelCross: the SDK is not served here, and the stand-in navigation
// engine never reports this kind of event, so the type exists only for the listener signatures.
package com.amap.api.navi.model;

public class AMapModelCross {
}

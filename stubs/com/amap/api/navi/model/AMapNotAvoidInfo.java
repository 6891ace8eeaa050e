// Stand-in for the AMap SDK's AMapNotAvoidInfo (a restriction the route cannot avoid): the SDK is not
// served here, and the stand-in engine reports none; it holds the restriction's kinds (0 for none).
package com.amap.api.navi.model;

public class AMapNotAvoidInfo {

    public int forbidType;
    public int type;
}

// Stand-in for the AMap SDK's AmapCarLocation (the car's position projected onto the route): the SDK
// is not served here, and the stand-in engine does not send it; it holds the projected position.
package com.amap.api.navi.model;

public class AmapCarLocation {

    public double m_Latitude;
    public double m_Longitude;
}

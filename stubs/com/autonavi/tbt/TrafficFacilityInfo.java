// Stand-in for the AMap SDK's TrafficFacilityInfo: the SDK is not served here, and the stand-in
// navigation engine never reports traffic facilities, so the type exists only for the listener
// signatures.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}

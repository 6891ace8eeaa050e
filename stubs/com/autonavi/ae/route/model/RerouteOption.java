// Stand-in for the AMap SDK's RerouteOption: the SDK is not served here, and nothing in the project
// reads or makes one, so the type exists only for the navigation handler's signatures.
package com.autonavi.ae.route.model;

public class RerouteOption {
}

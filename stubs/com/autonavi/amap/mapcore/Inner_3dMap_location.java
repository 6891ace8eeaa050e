// Stand-in for the AMap SDK's Inner_3dMap_location (a fix from the SDK's internal locator): the SDK
// is not served here; an Android Location plus the error code and text, the location type and the
// city its maker sets.
package com.autonavi.amap.mapcore;

import android.location.Location;

public class Inner_3dMap_location extends Location {

    private int errorCode;
    private String errorInfo = "success";
    private int locationType;
    private String city;

    public Inner_3dMap_location(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    /** Null when no address was looked up. */
    public String getCity() {
        return city;
    }
}

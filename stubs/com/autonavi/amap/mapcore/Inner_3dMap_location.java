// Stand-in for the AMap SDK's Inner_3dMap_location (a fix from the SDK's internal locator): the SDK
// is not served here; an Android Location plus the error code and text and the location type its
// maker sets; no address is looked up, so it has no city.
package com.autonavi.amap.mapcore;

import android.location.Location;

public class Inner_3dMap_location extends Location {

    private int errorCode;
    private String errorInfo = "success";
    private int locationType;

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

    /** Null: no address is looked up. */
    public String getCity() {
        return null;
    }
}

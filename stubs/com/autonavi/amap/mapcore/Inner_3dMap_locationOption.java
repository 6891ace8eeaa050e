// Stand-in for the AMap SDK's Inner_3dMap_locationOption: the SDK is not served here; of the
// settings of the internal locator it keeps the interval, in ms, and the address lookup, the ones a
// locator over the stand-in location client can honour; the others are accepted and ignored.
package com.autonavi.amap.mapcore;

public class Inner_3dMap_locationOption {

    public enum Inner_3dMap_Enum_LocationMode {
        Hight_Accuracy
    }

    private long interval = 2000;
    private boolean needAddress = true;

    public void setLocationMode(Inner_3dMap_Enum_LocationMode mode) {
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOffset(boolean offset) {
    }

    public void setHttpTimeOut(long timeOut) {
    }
}

// Stand-in for the AMap SDK's Inner_3dMap_locationOption: the SDK is not served here; it keeps the
// settings of the internal locator (the interval, in ms, and the address lookup are the ones a
// locator over the stand-in location client can honour).
package com.autonavi.amap.mapcore;

public class Inner_3dMap_locationOption {

    public enum Inner_3dMap_Enum_LocationMode {
        Hight_Accuracy
    }

    private Inner_3dMap_Enum_LocationMode locationMode = Inner_3dMap_Enum_LocationMode.Hight_Accuracy;
    private long interval = 2000;
    private boolean needAddress = true;
    private boolean offset = true;
    private long httpTimeOut = 30000;

    public void setLocationMode(Inner_3dMap_Enum_LocationMode mode) {
        locationMode = mode;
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
        this.offset = offset;
    }

    public void setHttpTimeOut(long timeOut) {
        httpTimeOut = timeOut;
    }
}

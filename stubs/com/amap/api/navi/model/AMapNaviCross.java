// Stand-in for the AMap SDK's AMapNaviCross (the enlarged picture of a junction ahead): the SDK is not
// served here, and the stand-in navigation engine never reports one; it holds the picture.
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class AMapNaviCross {

    private final Bitmap bitmap;

    public AMapNaviCross(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

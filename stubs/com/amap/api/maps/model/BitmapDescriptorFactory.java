// Stand-in for the AMap SDK's BitmapDescriptorFactory: the SDK is not served here; fromView keeps
// the given view in the descriptor instead of drawing it into a bitmap; fromBitmap keeps the bitmap's
// size (and gives null for no bitmap).
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(view);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }
}

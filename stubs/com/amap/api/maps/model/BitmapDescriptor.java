// Stand-in for the AMap SDK's BitmapDescriptor: the SDK is not served here; it holds the bitmap, or
// instead of a rendered bitmap the view it was made from, measured for the marker's size on screen.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptor {

    private final View view;
    private int width = -1;
    private int height;

    BitmapDescriptor(View view) {
        this.view = view;
    }

    BitmapDescriptor(Bitmap bitmap) {
        this.view = null;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    public int getWidth() {
        measure();
        return width;
    }

    public int getHeight() {
        measure();
        return height;
    }

    private void measure() {
        if (width >= 0) {
            return;
        }
        if (view == null) {
            width = 0;
            return;
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        width = view.getMeasuredWidth();
        height = view.getMeasuredHeight();
    }
}

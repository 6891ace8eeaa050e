// Stand-in for the AMap SDK's BitmapDescriptor: the SDK is not served here; it holds the bitmap, or
// instead of a rendered bitmap the view it was made from, measured for the marker's size on screen
// and drawn into a bitmap only when the map is drawn.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapDescriptor {

    private final View view;
    private Bitmap bitmap;
    private int width = -1;
    private int height;

    BitmapDescriptor(View view) {
        this.view = view;
    }

    BitmapDescriptor(Bitmap bitmap) {
        this.view = null;
        this.bitmap = bitmap;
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

    /** The bitmap, or the view drawn into one at its measured size (null for an empty view). */
    public Bitmap getBitmap() {
        measure();
        if (bitmap == null && view != null && width > 0 && height > 0) {
            view.layout(0, 0, width, height);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        }
        return bitmap;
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

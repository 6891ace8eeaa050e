// Stand-in for the AMap SDK's TextureMapView: the SDK is not served here. It is the stand-in MapView
// (a plain FrameLayout that draws no map and owns one stand-in AMap) under the texture view's name.
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

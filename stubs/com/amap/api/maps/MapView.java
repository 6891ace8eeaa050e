// Stand-in for the AMap SDK's MapView: the SDK is not served here. It is a plain FrameLayout that
// draws no map, only its markers' icons where they stand; it owns one stand-in AMap, passes the
// lifecycle calls to it and turns a tap on the view into a tap on the map (marker or map click).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private AMap map;
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        getMap().restoreState(savedInstanceState);
    }

    /**
     * Empty here, whereas the SDK's map view resumes drawing its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        getMap().saveState(outState);
    }

    public void onDestroy() {
        getMap().destroy();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        getMap().drawMarkers(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A drag moves nothing here, unlike the SDK's map view, which pans and zooms under
        // gestures.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    getMap().tap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }
}

package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;

/**
 * A navigation handler's own AMap navigation engine, apart from the shared AMapNavi.getInstance one:
 * destroying it leaves the shared engine alone.
 */
public final class NaviEngine extends AMapNavi {
    /**
     * Private: instances come only from create.
     */
    private NaviEngine(Context context) {
        super(context);
    }

    public static NaviEngine create(Context context) {
        // The application context, so the engine holds no activity or view.
        return new NaviEngine(context.getApplicationContext());
    }

    public void addListener(AMapNaviListener listener) {
        addAMapNaviListener(listener);
    }

    public void removeListener(AMapNaviListener listener) {
        removeAMapNaviListener(listener);
    }
}

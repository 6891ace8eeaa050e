package com.brivirix.driver.views.main;

import android.os.Bundle;

import com.amap.api.navi.enums.NaviType;
import com.brivirix.driver.R;

/**
 * Navigation along the route that CalculateRoutesActivity selected in AMapNavi. Extra "gps": true
 * for real (GPS) navigation, false for an emulated run. The screen ends on arrival or on back.
 */
public class RouteNaviActivity extends AMapNaviBaseActivity {

    private boolean gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap_navi_view);
        naviView = findViewById(R.id.navi_view);
        // The navi view is handed the saved state before it is used, as the map view needs for its
        // own lifecycle.
        naviView.onCreate(savedInstanceState);
        naviView.setAMapNaviViewListener(this);
        // Without the extra the default false applies, so the route runs in the emulator rather
        // than on real GPS.
        gps = getIntent().getBooleanExtra("gps", false);
    }

    /**
     * The route is already calculated and selected, so navigation starts as soon as the engine is
     * ready.
     */
    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();
        navi.startNavi(gps ? NaviType.GPS : NaviType.EMULATOR);
    }
}

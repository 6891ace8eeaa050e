package com.brivirix.driver.views.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Navigation along the route that CalculateRoutesActivity selected in AMapNavi. Extra "gps": true
 * for real (GPS) navigation, false for an emulated run. For now it only takes the extra; the
 * navigation view comes with the navigation job.
 */
public class RouteNaviActivity extends AppCompatActivity {

    private boolean gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gps = getIntent().getBooleanExtra("gps", false);
    }
}

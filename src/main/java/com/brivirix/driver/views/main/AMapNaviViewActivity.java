/*
 * Opens a map navigation screen that plans a driving route between two points and then starts
 * guidance along it. onCreate sets up naviView and reads the start and end coordinates and five
 * route preference flags from the Intent. When an extra is absent, fixed coordinates and default
 * flags are used instead. Once navigation setup succeeds, onInitNaviSuccess turns the flags into a
 * strategy and asks for the route, and the success callback for that request starts guidance.
 */
package com.brivirix.driver.views.main;

import android.content.Intent;
import android.os.Bundle;

import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.NaviLatLng;
import com.brivirix.driver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图导航界面
 */
public class AMapNaviViewActivity extends AMapNaviBaseActivity {

	private double startLatitude, startLongitude;
	private double endLatitude, endLongitude;
	private boolean congestion; // 躲避拥堵
	private boolean avoidHighSpeed; // 不走高速
	private boolean cost; // 避免收费
	private boolean highSpeed; // 高速优先
	private boolean multipleRoute; // 多路线
	private Intent intent;
	private List<NaviLatLng> startPoints;
	private List<NaviLatLng> endPoints;

	/**
	 * Starts guidance in real GPS mode, rather than simulated mode, once the requested route is
	 * ready.
	 */
	public void onCalculateRouteSuccess(int[] ids) {
		super.onCalculateRouteSuccess(ids);
		navi.startNavi(NaviType.GPS);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amap_navi_view);
		naviView = findViewById(R.id.navi_view);
		naviView.onCreate(savedInstanceState);
		naviView.setAMapNaviViewListener(this);
		intent = getIntent();
		startLatitude = intent.getDoubleExtra("startLatitude", 30.6728178);
		startLongitude = intent.getDoubleExtra("startLongitude", 103.889792);
		endLatitude = intent.getDoubleExtra("endLatitude", 29.5551377);
		endLongitude = intent.getDoubleExtra("endLongitude", 106.4084699);
		// Avoiding congestion defaults to true and the other four flags default to false; callers
		// must send the extra keys with exactly these spellings.
		congestion = intent.getBooleanExtra("congestion", true);
		avoidHighSpeed = intent.getBooleanExtra("avoidhightspeed", false);
		cost = intent.getBooleanExtra("cost", false);
		highSpeed = intent.getBooleanExtra("hightspeed", false);
		multipleRoute = intent.getBooleanExtra("multipleroute", false);
		startPoints = new ArrayList<>();
		endPoints = new ArrayList<>();
		startPoints.add(new NaviLatLng(startLatitude, startLongitude));
		endPoints.add(new NaviLatLng(endLatitude, endLongitude));
	}

	public void onInitNaviSuccess() {
		super.onInitNaviSuccess();
		// Falls back to strategy 0 if strategyConvert throws, so a route is still requested with
		// the points filled in by onCreate.
		int strategy = 0;
		try {
			strategy = navi.strategyConvert(congestion, avoidHighSpeed, cost, highSpeed, multipleRoute);
		} catch (Exception e) {
			e.printStackTrace();
		}
		navi.calculateDriveRoute(startPoints, endPoints, wayPoints, strategy);
	}
}

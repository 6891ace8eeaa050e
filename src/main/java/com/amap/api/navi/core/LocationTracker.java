/*
 * Wraps a location client in high-accuracy mode that reports every 4000 ms, and draws the device
 * position on the map as a marker plus two circles. Each successful fix updates the last position,
 * the city and the activity's my-location point. The callback gets at most one result, success or
 * error, for each setFollowLocation(true), after which the flag resets. A map must be set before a
 * successful fix, because the first fix adds overlays to it. destroy releases the client, so later
 * start or stop calls do nothing.
 */
package com.amap.api.navi.core;

import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapRouteActivity;
import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.autonavi.amap.mapcore.Inner_3dMap_locationListener;
import com.autonavi.amap.mapcore.Inner_3dMap_locationOption;
import com.brivirix.driver.R;

public final class LocationTracker implements LocationProvider, Inner_3dMap_locationListener {
	private Marker locationMarker;
	private Circle accuracyCircle;
	private Circle centerCircle;
	private LatLng lastLatLng;
	/**
	 * Returned by getCity until a successful fix replaces it.
	 */
	private String city = "北京市";
	private AMap map;
	private AmapRouteActivity activity;
	private LocationClient locationClient;
	private Inner_3dMap_locationOption locationOption;
	private LocationCallback listener;
	/**
	 * One-shot request flag that onLocationChanged clears after it has delivered a single result.
	 */
	private boolean followLocation;


	public LocationTracker(AmapRouteActivity activity) {
		this.activity = activity;
		// In the constructor the field is still null, so this block runs on every construction.
		if (locationClient == null) {
			locationClient = new LocationClient(this.activity);
			locationOption = new Inner_3dMap_locationOption();
			locationOption.setHttpTimeOut(4000);
			//定位回调接口
			locationClient.setLocationListener(this);
			locationOption.setLocationMode(Inner_3dMap_locationOption.Inner_3dMap_Enum_LocationMode.Hight_Accuracy);
			locationOption.setInterval(4000);
			locationClient.setLocationOption(locationOption);

		}


	}

	@Override
	public final void startLocation() {
		if(locationClient != null){
			locationClient.startLocation();
		}
	}

	@Override
	public final void setLocationCallback(LocationCallback listener) {
		this.listener = listener;
	}

	@Override
	public final void setMap(AMap aMap) {
		this.map = aMap;
	}

	@Override
	public final void setFollowLocation(boolean follow) {
		followLocation = follow;
	}

	@Override
	public final void stopLocation() {
		if(locationClient != null){
			locationClient.stopLocation();
		}
	}

	@Override
	public final void destroy() {

		if(locationClient != null){
			locationClient.onDestroy();
			// Cleared so that startLocation and stopLocation become no-ops after destroy.
			locationClient = null;
		}

		if (locationMarker != null) {
			locationMarker.remove();
			locationMarker = null;
		}
		if (accuracyCircle != null) {
			accuracyCircle.remove();
			accuracyCircle = null;
		}
		if (centerCircle != null) {
			centerCircle.remove();
			centerCircle = null;
		}
		locationOption = null;
		activity = null;
	}

	@Override
	public final LatLng getLastLatLng() {
		return lastLatLng;
	}

	@Override
	public final String getCity() {
		return city;
	}

	@Override
  public void onLocationChanged(Inner_3dMap_location aMapLocation) {
		if (aMapLocation == null) {
			return;
		}
		try {
			// Error code 0 is the success branch; any other code only reaches the one-shot
			// callback, with a null position.
			if (aMapLocation.getErrorCode() == 0) {

				lastLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
				final LatLng latlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
				final float accuracy = aMapLocation.getAccuracy(); // 定位精度误差范围
				// A null marker means no overlays exist yet, either because this is the first fix
				// or because destroy has removed them.
				if (locationMarker == null) {
					// 首次定位
					BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(ResourceUtil.getResources(),
									R.drawable.navi_my_location));
					locationMarker = map.addMarker((new MarkerOptions()).position(latlng)
							.icon(icon).anchor(0.5f, 0.5f));
					// Both circles start at radius 3; the reported accuracy is applied to them
					// only from the next fix onward.
					accuracyCircle = map.addCircle(new CircleOptions()
							.center(latlng).fillColor(Color.argb(0x64, 0xff, 0xda, 0xb9))
							.radius(3).strokeColor(Color.argb(0xff, 0xff, 0xe4, 0xb5)).strokeWidth(5));
					centerCircle = map.addCircle(new CircleOptions()
							.center(latlng).fillColor(Color.argb(0x46, 0xff, 0xda, 0xb9))
							.radius(3).strokeColor(Color.argb(0xff, 0xff, 0xe4, 0xb5)).strokeWidth(0));
				} else {
					locationMarker.setPosition(latlng);
					accuracyCircle.setCenter(latlng);
					accuracyCircle.setRadius(accuracy); // 定位精度误差范围更新
					centerCircle.setCenter(latlng);
					centerCircle.setRadius(accuracy);
				}

				city = aMapLocation.getCity();
				if (activity != null) {
					activity.getSearchResult().setMyLocationPoi(new Poi("我的位置", lastLatLng, ""));
				}
				// Sends the result once, then clears the flag, so the caller must set it again to
				// get the next fix.
				if (followLocation && listener != null) {
					listener.onLocationResult(aMapLocation.getErrorCode(), new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude()));
					followLocation = false;
				}

			} else {
				if (followLocation && listener != null) {
					listener.onLocationResult(aMapLocation.getErrorCode(), null);
					followLocation = false;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}

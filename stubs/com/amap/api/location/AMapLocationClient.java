// Stand-in for the AMap SDK's AMapLocationClient (a location device): the SDK is not served here.
// Once started it reports a fix at the option's interval (2 s unless set) on the main thread until
// stopped: the newer of the GPS and network providers' last known locations from Android's
// LocationManager, or the centre of the stand-in's city when there is none, or error 12 when
// location permission is not granted.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.standin.Geo;

public class AMapLocationClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
            mainHandler.postDelayed(this, option.getInterval());
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(tick);
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.setError(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "location permission not granted");
            return failed;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Location newest = gps;
        if (network != null && (gps == null || network.getTime() > gps.getTime())) {
            newest = network;
        }
        if (newest == null) {
            AMapLocation fallback = new AMapLocation("lbs");
            // The device knows no position: the centre of the city the stand-in's places are in.
            fallback.setLatitude(Geo.CITY_CENTRE_LATITUDE);
            fallback.setLongitude(Geo.CITY_CENTRE_LONGITUDE);
            fallback.setTime(System.currentTimeMillis());
            fallback.setLocationType(AMapLocation.LOCATION_TYPE_FIX_CACHE);
            return fallback;
        }
        AMapLocation fix = new AMapLocation(newest);
        fix.setLocationType(newest == gps ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_CELL);
        return fix;
    }

    private boolean granted(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}

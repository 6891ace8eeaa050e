// Stand-in for the AMap SDK's AMap (the map controller): the SDK is not served here. It keeps the
// camera, the markers and the listeners; nothing is drawn. It reports itself loaded on the main
// thread once an OnMapLoadedListener is set, reports each camera move to the OnCameraChangeListener,
// and turns a tap on its view into a marker click (or a map click where no marker is). Circles,
// polylines and navigation arrows are handed back as made; the map keeps none of them, nor the
// traffic layer, map type or info window adapter it is given.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.NavigateArrow;
import com.amap.api.maps.model.NavigateArrowOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.standin.Geo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {

    public static final int MAP_TYPE_NAVI = 4;

    // Where the camera starts: the centre of the city the stand-in's places are in.
    private static final LatLng START_TARGET = new LatLng(Geo.CITY_CENTRE_LATITUDE, Geo.CITY_CENTRE_LONGITUDE);
    private static final float START_ZOOM = 10;
    // Tap area around a marker whose icon has no size.
    private static final int MARKER_TAP_DP = 32;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final View host;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private CameraPosition camera = new CameraPosition(START_TARGET, START_ZOOM, 0, 0);
    private boolean destroyed;

    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;

    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    AMap(View host) {
        this.host = host;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setMapType(int type) {
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Only the flag is kept and nothing is drawn; the SDK's map shows the device's position while
     * this is on.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The map is ready at once: the listener is called on the main thread after this returns. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        mainHandler.post(() -> {
            if (!destroyed && listener != null && mapLoadedListener == listener) {
                listener.onMapLoaded();
            }
        });
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera, host.getWidth(), host.getHeight());
        CameraPosition moved = camera;
        mainHandler.post(() -> {
            if (!destroyed && cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(moved);
                cameraChangeListener.onCameraChangeFinish(moved);
            }
        });
    }

    /** There is no animation: the camera moves at once, as with moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** As animateCamera(update); the callback hears onFinish on the main thread after the move. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            mainHandler.post(callback::onFinish);
        }
    }

    public Projection getProjection() {
        return new Projection(camera, host.getWidth(), host.getHeight());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        return new Circle(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options);
    }

    public NavigateArrow addNavigateArrow(NavigateArrowOptions options) {
        return new NavigateArrow(options);
    }

    /** The markers whose position lies inside the map view at the current camera. */
    public List<Marker> getMapScreenMarkers() {
        Projection projection = getProjection();
        List<Marker> onScreen = new ArrayList<>();
        for (Marker marker : markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            if (p.x >= 0 && p.y >= 0 && p.x <= host.getWidth() && p.y <= host.getHeight()) {
                onScreen.add(marker);
            }
        }
        return onScreen;
    }

    /**
     * A tap at (x, y) on the map view: the topmost marker whose icon (anchored at its bottom centre)
     * covers the point goes to the OnMarkerClickListener; otherwise the OnMapClickListener gets the
     * position under the tap.
     */
    void tap(float x, float y) {
        if (destroyed) {
            return;
        }
        Projection projection = getProjection();
        float fallback = MARKER_TAP_DP * host.getResources().getDisplayMetrics().density;
        List<Marker> snapshot = new ArrayList<>(markers);
        for (int i = snapshot.size() - 1; i >= 0; i--) {
            Marker marker = snapshot.get(i);
            BitmapDescriptor icon = marker.getOptions().getIcon();
            float w = icon != null && icon.getWidth() > 0 ? icon.getWidth() : fallback;
            float h = icon != null && icon.getHeight() > 0 ? icon.getHeight() : fallback;
            Point p = projection.toScreenLocation(marker.getPosition());
            if (x >= p.x - w / 2 && x <= p.x + w / 2 && y >= p.y - h && y <= p.y) {
                // The returned value is ignored here; in the SDK, false lets the map go on with
                // its own handling of the click.
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    /** Each visible marker's icon, its bottom centre on the marker's position (the map itself is blank). */
    void drawMarkers(Canvas canvas) {
        Projection projection = getProjection();
        for (Marker marker : markers) {
            BitmapDescriptor icon = marker.getOptions().getIcon();
            Bitmap bitmap = icon != null && marker.isVisible() ? icon.getBitmap() : null;
            if (bitmap != null) {
                Point p = projection.toScreenLocation(marker.getPosition());
                canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), null);
            }
        }
    }

    void restoreState(Bundle state) {
        if (state != null && state.containsKey("amap.camera.lat")) {
            LatLng target = new LatLng(state.getDouble("amap.camera.lat"), state.getDouble("amap.camera.lng"));
            camera = new CameraPosition(target, state.getFloat("amap.camera.zoom"), camera.tilt, camera.bearing);
        }
    }

    void saveState(Bundle outState) {
        outState.putDouble("amap.camera.lat", camera.target.latitude);
        outState.putDouble("amap.camera.lng", camera.target.longitude);
        outState.putFloat("amap.camera.zoom", camera.zoom);
    }

    void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        markers.clear();
    }
}

/*
 * Draws no map tiles: the view shows only the blue my-location dot and the marker bitmaps, placed
 * through Projection from the current camera, and taps are matched against marker icon bounds.
 */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.DeviceLocator;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap map SDK's AMap (the map controller of a MapView), without a GL renderer:
 * it keeps the camera, markers and my-location layer, answers on the main thread, ends every camera
 * move with onCameraChangeFinish, and takes my location from Android's LocationManager.
 */
public final class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 初始视角：与真实地图一样从北京开始 */
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0, 0);
    private float minZoom = 3f, maxZoom = 20f;

    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMapLoadedListener mapLoadedListener;

    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private DeviceLocator locator;
    private Location myLocation;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setMinZoomLevel(float zoom) {
        minZoom = zoom;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera.target, camera.zoom, mapView.getWidth(), mapView.getHeight());
    }

    /**
     * 当前缩放级别下每个屏幕像素代表的米数
     */
    public float getScalePerPixel() {
        return Projection.scalePerPixel(camera.target, camera.zoom);
    }

    /**
     * 移动在主线程稍后完成，然后回调 onCameraChange 和 onCameraChangeFinish
     */
    public void animateCamera(CameraUpdate update) {
        // The SDK animates the move over time with several onCameraChange calls; here the camera
        // jumps in one step on a later main-thread turn, so getCameraPosition still returns the
        // old position right after this call.
        mainHandler.post(() -> {
            LatLng target = update.target != null ? update.target : camera.target;
            float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
            moveCamera(target, zoom);
            finishCameraMove();
        });
    }

    void moveCamera(LatLng target, float zoom) {
        camera = new CameraPosition(target, Math.max(minZoom, Math.min(maxZoom, zoom)), 0, 0);
        mapView.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    void finishCameraMove() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        mapView.invalidate();
    }

    public void invalidate() {
        mapView.invalidate();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (enabled) {
            startLocating();
        } else {
            stopLocating();
        }
    }

    private void startLocating() {
        // 类型 0 只定位一次，其余类型按间隔持续定位
        locator = DeviceLocator.start(mapView.getContext(), myLocationStyle.getMyLocationType() == 0,
                myLocationStyle.getInterval(), location -> {
                    if (location.getErrorCode() != 0) return;
                    myLocation = location;
                    mapView.invalidate();
                    if (myLocationChangeListener != null) {
                        myLocationChangeListener.onMyLocationChange(location);
                    }
                });
    }

    private void stopLocating() {
        if (locator != null) {
            locator.stop();
            locator = null;
        }
    }

    void onPause() {
        stopLocating();
    }

    void onResume() {
        if (myLocationEnabled && locator == null) startLocating();
    }

    void onDestroy() {
        stopLocating();
        markers.clear();
    }

    void onMapLoaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    void draw(Canvas canvas) {
        Projection projection = getProjection();
        if (myLocation != null) {
            Point p = projection.toScreenLocation(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(p.x, p.y, 8 * mapView.getResources().getDisplayMetrics().density, paint);
        }
        for (Marker marker : sortedMarkers()) {
            BitmapDescriptor icon = marker.getIcon();
            Point p = screenPoint(marker, projection);
            if (icon == null || p == null) continue;
            Bitmap bitmap = icon.getBitmap();
            canvas.drawBitmap(bitmap, p.x - marker.getAnchorU() * bitmap.getWidth(),
                    p.y - marker.getAnchorV() * bitmap.getHeight(), null);
        }
    }

    /**
     * 点中的标记：最上层的先算
     */
    Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        List<Marker> sorted = sortedMarkers();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            Marker marker = sorted.get(i);
            BitmapDescriptor icon = marker.getIcon();
            Point p = screenPoint(marker, projection);
            if (icon == null || p == null) continue;
            float left = p.x - marker.getAnchorU() * icon.getWidth();
            float top = p.y - marker.getAnchorV() * icon.getHeight();
            if (x >= left && x <= left + icon.getWidth() && y >= top && y <= top + icon.getHeight()) {
                return marker;
            }
        }
        return null;
    }

    boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    private Point screenPoint(Marker marker, Projection projection) {
        Point pinned = marker.getPinnedPixel();
        if (pinned != null) return pinned;
        return marker.getPosition() == null ? null : projection.toScreenLocation(marker.getPosition());
    }

    private List<Marker> sortedMarkers() {
        List<Marker> sorted = new ArrayList<>(markers);
        sorted.sort((a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        return sorted;
    }
}

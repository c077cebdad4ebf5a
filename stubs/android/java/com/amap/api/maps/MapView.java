package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Stand-in for the AMap map SDK's MapView, a plain view instead of a GL surface: it draws the
 * markers and my location on a flat background, pans the camera on drag and passes marker taps on.
 * The map counts as loaded once onCreate has run and the view has a size.
 */
public class MapView extends FrameLayout {
    private static final String STATE_KEY = "com.amap.api.maps.MapView.camera";

    private final AMap aMap = new AMap(this);
    private boolean created;
    private boolean loaded;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        // Only a flat colour is painted under the markers, whereas the AMap view draws map tiles.
        setBackgroundColor(0xFFF2EFE9);
    }

    public AMap getMap() {
        return aMap;
    }

    public void onCreate(Bundle savedState) {
        double[] camera = savedState == null ? null : savedState.getDoubleArray(STATE_KEY);
        if (camera != null) {
            aMap.moveCamera(new LatLng(camera[0], camera[1]), (float) camera[2]);
        }
        created = true;
        checkLoaded();
    }

    public void onResume() {
        aMap.onResume();
    }

    public void onPause() {
        aMap.onPause();
    }

    public void onDestroy() {
        aMap.onDestroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        LatLng target = aMap.getCameraPosition().target;
        outState.putDoubleArray(STATE_KEY, new double[]{target.latitude, target.longitude, aMap.getCameraPosition().zoom});
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        checkLoaded();
    }

    private void checkLoaded() {
        if (!loaded && created && getWidth() > 0 && getHeight() > 0) {
            loaded = true;
            post(aMap::onMapLoaded);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        aMap.draw(canvas);
    }

    /**
     * 拖动平移地图，松手时结束移动；没有拖动的点按交给标记
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one-finger drags pan and taps reach markers here, whereas the AMap view also zooms
        // on pinch and double tap.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                }
                if (dragging) {
                    Point centre = new Point(Math.round(getWidth() / 2f - (event.getX() - lastX)),
                            Math.round(getHeight() / 2f - (event.getY() - lastY)));
                    aMap.moveCamera(aMap.getProjection().fromScreenLocation(centre), aMap.getCameraPosition().zoom);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    aMap.finishCameraMove();
                } else {
                    Marker marker = aMap.markerAt(event.getX(), event.getY());
                    if (marker != null) {
                        aMap.clickMarker(marker);
                    }
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    aMap.finishCameraMove();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}

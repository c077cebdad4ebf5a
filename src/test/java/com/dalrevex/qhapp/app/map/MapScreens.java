package com.dalrevex.qhapp.app.map;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.dalrevex.qhapp.AppHost;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.dialog.VerticalListDialog;

/** What the map screens' tests do as a user and a device: location, taps on the map, the map-app chooser. */
final class MapScreens {
    private MapScreens() {
    }

    /** Location permission granted, location services on or off, the device at lat/lng. */
    static void device(AppHost host, boolean locationOn, double lat, double lng) {
        // Both fine and coarse location are granted, so the app's permission checks pass before
        // any provider is asked.
        shadowOf(host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = host.app().getSystemService(LocationManager.class);
        // The GPS and network providers both follow locationOn, so "off" leaves no provider
        // enabled.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, locationOn);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The fix is stamped with the current time, not left at zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** A tap, after the app's guard against double taps has passed, and 300 ms of the app's time. */
    static void click(AppHost host, View view) {
        host.tap(view);
        host.run(300);
    }

    /** A finger down and up where the point shows on the map. */
    static void tap(AppHost host, MapView map, double lat, double lng) {
        // The map's own projection gives the screen pixel for lat/lng at the current camera, so
        // the tap follows any zoom or pan made before it.
        Point p = map.getMap().getProjection().toScreenLocation(new LatLng(lat, lng));
        touch(map, MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(map, MotionEvent.ACTION_UP, p.x, p.y);
        host.run(300);
    }

    /** A finger dragged across the map from its centre. */
    static void drag(AppHost host, MapView map, float dx, float dy) {
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        touch(map, MotionEvent.ACTION_DOWN, x, y);
        // Four moves, each a quarter of the way: a drag of dx 100 moves through x + 25, 50, 75 and
        // 100 px.
        for (int i = 1; i <= 4; i++) {
            touch(map, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
        }
        touch(map, MotionEvent.ACTION_UP, x + dx, y + dy);
        host.run(500);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single pointer with no meta state; down and move carry the same time.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is returned to the pool only after dispatch has returned.
        event.recycle();
    }

    /** Picks a row of the open map-app chooser ("高德地图", "腾讯地图", "百度地图"). */
    static void chooseMapApp(AppHost host, int index) {
        VerticalListDialog dialog = AppHost.openDialog(VerticalListDialog.class);
        assertNotNull(dialog);
        ListView rows = dialog.findViewById(R.id.dialog_have_listview);
        // Builds a fresh row view for the index and clicks it; the click reaches whatever listener
        // the adapter sets on the row.
        rows.getAdapter().getView(index, null, rows).performClick();
        host.run(300);
    }

    /**
     * The data string of the newest intent sent out of the app; with none sent yet the index is -1
     * and get throws.
     */
    static String lastOutside(AppHost host) {
        return host.outside.get(host.outside.size() - 1).getDataString();
    }
}

/*
 * Checks the map helpers under Robolectric. It covers distance between coordinates given as text,
 * cluster centre and count, turning coordinates into an address, device location before and after
 * privacy consent and permission, and parsing location text back into fields. Results come through
 * callbacks, several of them only after the main looper is run.
 */
package com.dalrevex.amaputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.dalrevex.amaputils.cluster.Cluster;
import com.dalrevex.amaputils.cluster.RegionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AMapUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void siteDistancesAndClusters() {
        // 0.01 度纬度约 1112 米；没有坐标的站点距离为 0
        assertEquals(1112f, AMapHaveUtil.calculateDistance("36.60", "101.80", "36.61", "101.80"), 1f);
        // A null start latitude and an empty end longitude give 0 rather than an exception; the
        // delta of 0 makes the match exact.
        assertEquals(0f, AMapHaveUtil.calculateDistance(null, "101.80", "36.61", ""), 0f);

        // 聚合中心始终是第一个站点的位置，与同值的新坐标相等
        RegionItem first = new RegionItem(new LatLng(36.6268, 101.8098), "西宁站");
        Cluster cluster = new Cluster(first.getPosition());
        cluster.addClusterItem(first);
        cluster.addClusterItem(new RegionItem(new LatLng(36.6270, 101.8100), "旁边"));
        // The second item sits close by yet does not move the centre; LatLng equality compares the
        // values.
        assertEquals(new LatLng(36.6268, 101.8098), cluster.getCenterLatLng());
        assertEquals(2, cluster.getClusterCount());
    }

    @Test
    public void addressFromCoordinates() {
        List<AppLocationInfo> results = new ArrayList<>();
        AMapHelper helper = new AMapHelper(results::add);
        helper.gpsToAddress(app, "36.6268", "101.8098");
        helper.gpsToAddress(app, "39.9087", "116.3975");
        // Of the three lookups, only this one, with an empty latitude, fails.
        helper.gpsToAddress(app, "", "101.8");
        // 查询失败立即回调；地址在主线程稍后回来
        assertEquals(1, results.size());
        assertEquals(-1, results.get(0).getCode());
        assertEquals("", results.get(0).getLocationInfo());

        // Running the main looper delivers the two addresses after the failure, in the order they
        // were asked.
        ShadowLooper.idleMainLooper();
        assertEquals(3, results.size());
        assertEquals("青海省西宁市城东区互助中路西宁站", results.get(1).getLocationInfo());
        assertEquals("西宁市", results.get(1).getCity());
        assertTrue(results.get(2).getLocationInfo().startsWith("北京市东城区"));
    }

    @Test
    public void locationOfTheDevice() {
        List<AppLocationInfo> results = new ArrayList<>();
        // 未同意隐私政策时不能定位
        new AMapHelper().startLocation(app, results::add);
        // Without privacy consent, startLocation reports a nonzero code at once. Index 0 is read
        // without running the looper.
        assertTrue(results.get(0).getCode() != 0);

        // Consent, the fine location permission and a simulated GPS fix are all in place before
        // the second start.
        AMapLocationClient.updatePrivacyShow(app, true, true);
        AMapLocationClient.updatePrivacyAgree(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.6135);
        fix.setLongitude(101.7930);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
        new AMapHelper().startLocation(app, results::add);
        // The second result arrives only after the looper runs. It carries code 0 and adcode
        // 630102, and toString renders it as JSON containing that field.
        ShadowLooper.idleMainLooper();
        AppLocationInfo info = results.get(1);
        assertEquals(0, info.getCode());
        assertEquals("630102", info.getAdcode());
        assertTrue(info.toString().contains("\"adcode\":\"630102\""));
    }

    @Test
    public void locationTextParsedBackToCoordinates() {
        // The text is '#'-separated key=value pairs, and each value is kept as a string.
        MapLocationInfo amap = MapLocationInfo.backLocationInfo("latitude=36.6135#longitude=101.793#city=西宁市#errorCode=0#errorInfo=success");
        assertEquals("36.6135", amap.getLatitude());
        assertEquals("西宁市", amap.getCity());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.6);
        fix.setLongitude(101.8);
        // The string form of an Android Location also parses, and its longitude comes back
        // numerically equal to 101.8.
        assertEquals(101.8, Double.parseDouble(MapLocationInfo.backLocationInfo(fix.toString()).getLongitude()), 1e-6);

        // A nonzero errorCode gives null, and so does text with no key=value pairs.
        assertNull(MapLocationInfo.backLocationInfo("latitude=0.0#longitude=0.0#errorCode=12#errorInfo=缺少定位权限"));
        assertNull(MapLocationInfo.backLocationInfo("no location"));
    }
}

/*
 * Drives the place picker against the backend started before each test, with location services off
 * so that searches run around the map's default centre. waitForPlaces polls until the loading
 * layer is gone and the result list has at least one row. results reads place titles straight from
 * the list adapter, so the assertions compare names in adapter order. The tests cover entering
 * from the service map and sending a chosen place back, asking for a page past the last one, a
 * drag after a tip search, and load-more with no network.
 */
package com.dalrevex.qhapp.app.map;

import static com.dalrevex.qhapp.app.map.MapScreens.click;
import static com.dalrevex.qhapp.app.map.MapScreens.device;
import static com.dalrevex.qhapp.app.map.MapScreens.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.dalrevex.qhapp.AppHost;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.backend.BackendStandIn;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The point picker: places near the map centre, input tips, a place chosen goes back to the service map. */
@RunWith(RobolectricTestRunner.class)
public class POISearchActivityTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets its own host.
     */
    private final AppHost host = new AppHost();

    @Before
    public void backend() {
        BackendStandIn.start();
        // Location is off but a fix is still simulated, so the picker falls back to the map's
        // default centre; the first expected result, the place nearest that centre, depends on
        // this.
        device(host, false, 36.6190, 101.7900);
    }

    private POISearchActivity waitForPlaces() {
        POISearchActivity poi = (POISearchActivity) host.top();
        // Polls for up to 20000 ms of the app's time and needs both conditions: once the loader is
        // gone, an empty list would still make the index reads in the tests fail.
        assertTrue(host.runUntil(20000, () -> poi.findViewById(R.id.loading_layout).getVisibility() == View.GONE
                && results(poi).size() > 0));
        return poi;
    }

    private static ListView list(POISearchActivity poi) {
        return poi.findViewById(R.id.show_search_result_lv);
    }

    private static List<String> results(POISearchActivity poi) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list(poi).getAdapter();
        // The adapter check covers a list with no search result set yet; it returns an empty list,
        // so runUntil keeps polling instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((PoiItem) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void aPlaceChosenFromItsTipGoesBackToTheServiceMap() {
        ServiceMapActivity map = (ServiceMapActivity) host.start(new Intent(host.app(), ServiceMapActivity.class));
        assertTrue(host.runUntil(20000, () -> map.findViewById(R.id.loading_layout).getVisibility() == View.GONE));
        click(host, map.findViewById(R.id.to_choose_address_layout));
        POISearchActivity poi = waitForPlaces();
        assertEquals("东关清真大寺", results(poi).get(0)); // 离地图中心（36.6, 101.8）最近的地点

        // 提示里“城东区”没有坐标，不在下拉列表里
        AutoCompleteTextView keyword = poi.findViewById(R.id.search_key_word_view);
        keyword.setText("城东");
        host.run(300);
        assertEquals("青海省人民医院", keyword.getAdapter().getItem(1));
        // The listener is called directly with the position just read, which picks that tip
        // without opening the dropdown popup.
        keyword.getOnItemClickListener().onItemClick(null, null, 1, 1);
        host.run(500);
        // Choosing a tip replaces the nearby results with only the place that tip names.
        assertEquals(Arrays.asList("青海省人民医院"), results(poi));

        // Selects the only row; the title bar's right text then confirms the choice and returns to
        // the service map.
        list(poi).performItemClick(null, 0, 0);
        click(host, poi.findViewById(R.id.top_title_right_text_tv));
        host.run(500);
        assertEquals(map, host.top());
        // The service map moves its camera to the chosen place's coordinates and appends the place
        // name to its address text.
        assertEquals(new LatLng(36.619, 101.792),
                ((MapView) map.findViewById(R.id.service_map_map_view)).getMap().getCameraPosition().target);
        assertTrue(((TextView) map.findViewById(R.id.service_map_choose_address_tv)).getText().toString().endsWith("青海省人民医院"));
    }

    @Test
    public void aPagePastTheLastSaysThereAreNoMore() {
        host.start(new Intent(host.app(), POISearchActivity.class));
        POISearchActivity poi = waitForPlaces();
        List<String> first = results(poi);
        SmartRefreshLayout refresh = poi.findViewById(R.id.smart_refresh_layout);
        // The load starts, but the second page comes back with nothing: the picker shows the
        // no-more-results toast and keeps the first page's rows unchanged.
        assertTrue(refresh.autoLoadMore());
        host.run(2000);
        assertEquals("无更多搜索结果", ShadowToast.getTextOfLatestToast());
        assertEquals(first, results(poi));
    }

    @Test
    public void aDragAfterATipSearchesEveryPlaceAroundTheNewCentre() {
        host.start(new Intent(host.app(), POISearchActivity.class));
        POISearchActivity poi = waitForPlaces();
        AutoCompleteTextView keyword = poi.findViewById(R.id.search_key_word_view);
        keyword.setText("医院");
        host.run(300);
        keyword.getOnItemClickListener().onItemClick(null, null, 0, 0);
        host.run(500);
        assertEquals(Arrays.asList("青海省人民医院"), results(poi));

        // A 100 px drag to the side moves the centre; the picker clears the keyword and searches
        // every place around the new centre, so the mosque is listed beside the hospital again.
        drag(host, poi.findViewById(R.id.poi_search_map_view), 100, 0);
        assertEquals("", keyword.getText().toString());
        assertEquals("青海省人民医院", results(poi).get(0));
        // The whole list is the failure message, so a miss shows what was actually found.
        assertTrue(results(poi).toString(), results(poi).contains("东关清真大寺"));
    }

    @Test
    public void aLoadMoreWithNoNetworkStopsItsSpinner() {
        host.start(new Intent(host.app(), POISearchActivity.class));
        POISearchActivity poi = waitForPlaces();
        ConnectivityManager manager = host.app().getSystemService(ConnectivityManager.class);
        // With no active network the next page cannot be fetched; within 2000 ms the refresh
        // layout must leave its loading state rather than keep spinning.
        shadowOf(manager).setActiveNetworkInfo(null); // 没有网络
        SmartRefreshLayout refresh = poi.findViewById(R.id.smart_refresh_layout);
        assertTrue(refresh.autoLoadMore());
        host.run(2000);
        assertFalse(refresh.isLoading());
    }
}

/*
 * Exercises the service map screen against the backend's seeded sites S1 to S5. Every test calls
 * device and then open, so the location state is set before the screen reads it. open waits until
 * loading is gone, the site list has an adapter and the address text is filled, then runs 500 ms
 * more. listed forces a tall layout so the RecyclerView binds every row, while page and pages read
 * the ViewPager of the bottom sheet. The tests cover distance order, marker taps, clustering by
 * zoom, panning, type filters, name search, location off and a cache file cut short.
 */
package com.dalrevex.qhapp.app.map;

import static com.dalrevex.qhapp.app.map.MapScreens.chooseMapApp;
import static com.dalrevex.qhapp.app.map.MapScreens.click;
import static com.dalrevex.qhapp.app.map.MapScreens.device;
import static com.dalrevex.qhapp.app.map.MapScreens.drag;
import static com.dalrevex.qhapp.app.map.MapScreens.lastOutside;
import static com.dalrevex.qhapp.app.map.MapScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.dalrevex.qhapp.AppHost;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.app.WebViewActivity;
import com.dalrevex.qhapp.backend.BackendStandIn;
import com.dalrevex.qhapp.network.AllRequestApplication;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service map: location, address, sites by distance, clustered markers, the sheets, navigate, call. */
@RunWith(RobolectricTestRunner.class)
public class ServiceMapActivityTest {
    // 后台种子里的站点
    private static final String S1 = "城东区职工之家", S2 = "城中区户外劳动者驿站", S3 = "城西区职工法律援助站",
            S4 = "城北区职工之家", S5 = "乐都区职工之家";
    /**
     * JUnit creates one instance per test method, so the host and its activities are never shared
     * between tests.
     */
    private final AppHost host = new AppHost();
    /**
     * Set by open and replaced when open runs again; every view helper below reads from it, so
     * they only work after open.
     */
    private ServiceMapActivity map;

    @Before
    public void backend() {
        BackendStandIn.start();
    }

    private void open() {
        map = (ServiceMapActivity) host.start(new Intent(host.app(), ServiceMapActivity.class));
        // Waits for all three conditions: a finished loader alone does not mean that the list
        // adapter and the geocoded address are in place.
        assertTrue(host.runUntil(20000, () -> view(R.id.loading_layout).getVisibility() == View.GONE
                && list().getAdapter() != null && text(R.id.service_map_choose_address_tv).length() > 0));
        // Lets work queued after the first load run before any assertion reads the list or
        // markers.
        host.run(500);
    }

    private <T extends View> T view(int id) {
        return map.findViewById(id);
    }

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    private RecyclerView list() {
        return view(R.id.show_search_result_lv);
    }

    private MapView mapView() {
        return view(R.id.service_map_map_view);
    }

    /** The site names the list shows, in order. */
    private List<String> listed() {
        RecyclerView list = list();
        // An exact 320 x 5000 px size is tall enough for all five seeded rows to be laid out as
        // children; unmeasured, getChildCount could be zero and the list would read as empty.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 5000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.site_name_tv)).getText().toString());
        }
        return names;
    }

    private ViewPager pager() {
        return view(R.id.service_map_behavior_vp);
    }

    /** The page the site sheet shows. */
    private View page() {
        ViewPager pager = pager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager keeps neighbouring pages laid out beside the current one, so the shown
            // page is the child whose left edge equals the pager's scroll offset, not simply the
            // first child.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // No child matches when the pager has no pages; pageName would then throw on the null.
        return null;
    }

    /** The site names on the sheet's pages. */
    private Set<String> pages() {
        Set<String> names = new HashSet<>();
        // Collected into a set, so the comparisons ignore the order of the pager's children.
        for (int i = 0; i < pager().getChildCount(); i++) {
            names.add(((TextView) pager().getChildAt(i).findViewById(R.id.site_name_tv)).getText().toString());
        }
        return names;
    }

    private String pageName() {
        return ((TextView) page().findViewById(R.id.site_name_tv)).getText().toString();
    }

    @Test
    public void locatesListsSitesByDistanceAndATappedSiteNavigatesAndCalls() {
        device(host, true, 36.6190, 101.7900);
        open();
        // With location on, the address comes from the device fix and is a full geocoded address
        // beginning with the district.
        assertTrue(text(R.id.service_map_choose_address_tv).startsWith("青海省西宁市城东区"));
        // Rows are sorted by distance from the device point, nearest first.
        assertEquals(Arrays.asList(S1, S2, S3, S4, S5), listed());

        // Tapping where S2's marker is drawn opens the bottom sheet on S2's page.
        tap(host, mapView(), 36.6210, 101.7780);
        assertEquals(View.VISIBLE, view(R.id.service_map_behavior_vp_layout).getVisibility());
        assertEquals(S2, pageName());

        click(host, page().findViewById(R.id.site_location_view));
        chooseMapApp(host, 0);
        String route = lastOutside(host);
        // The Amap route starts at the device fix, printed as doubles (36.619, 101.79), and ends
        // at the site's coordinates kept as the backend's strings with trailing zeros (36.6210,
        // 101.7780).
        assertTrue(route, route.startsWith("amapuri://route/plan/") && route.contains("&slat=36.619&slon=101.79&")
                && route.contains("&dlat=36.6210&dlon=101.7780&"));
        click(host, page().findViewById(R.id.site_call_view));
        assertEquals("tel://0971-8000002", lastOutside(host));
    }

    @Test
    public void aSiteRowOpensItsDetailPageWhichAsksWithTheStartName() throws Exception {
        device(host, true, 36.6190, 101.7900);
        open();
        String start = text(R.id.service_map_choose_address_tv);
        // Lays out the rows so that getChildAt(0) below is the row of the nearest site.
        listed();
        click(host, list().getChildAt(0).findViewById(R.id.site_item_layout));
        WebViewActivity page = (WebViewActivity) host.top();
        TextView bar = page.findViewById(R.id.top_title_center_tv);
        // The title bar only shows the page's title once the web page has loaded, so this wait up
        // to 15000 ms gates the script call.
        assertTrue(host.runUntil(15000, () -> "/h5/subP...".equals(bar.getText().toString()))); // the page's title
        String[] asked = new String[1]; // the page names what the backend was asked
        ((WebView) page.findViewById(R.id.show_view)).evaluateJavascript("document.title", value -> asked[0] = value);
        host.run(100);
        // Decoded, the requested query must carry startName equal to the address read before the
        // tap, with an ampersand on each side so it is matched as a whole parameter.
        assertTrue(asked[0], URLDecoder.decode(asked[0], "UTF-8").contains("&startName=" + start + "&"));
    }

    @Test
    public void siteTypesAndTheSheetTabsChooseWhatIsListed() {
        device(host, true, 36.6190, 101.7900);
        open();
        ViewGroup types = view(R.id.service_type_layout);
        // Clicking child 3 filters the list to the third type, a single site; clicking child 0
        // brings back all five.
        assertEquals(Arrays.asList("职工之家", "户外劳动者驿站", "法律援助站"), AppHost.texts(types));
        click(host, types.getChildAt(3));
        assertEquals(Arrays.asList(S3), listed());
        click(host, types.getChildAt(0));
        assertEquals(5, listed().size());

        // The activity tab swaps the site list and the type filter for the activity list; the site
        // tab shows the site list again.
        click(host, view(R.id.service_tab_activity_view));
        assertEquals(View.VISIBLE, view(R.id.show_activity_list_view).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
        assertEquals(View.GONE, view(R.id.service_type_view).getVisibility());
        click(host, view(R.id.service_tab_site_view));
        assertEquals(View.GONE, view(R.id.show_activity_list_view).getVisibility());
        assertEquals(View.VISIBLE, list().getVisibility());
    }

    @Test
    public void markersClusterByZoomAndAPanSearchesThatArea() {
        device(host, true, 36.6190, 101.7900);
        open();
        click(host, view(R.id.service_map_show_map_iv));
        // At the opening zoom the sheet holds pages for S1 and S2 only; the second click closes it
        // again.
        assertEquals(new HashSet<>(Arrays.asList(S1, S2)), pages());
        click(host, view(R.id.service_map_show_map_iv));

        // 双指缩小，中心随手指移动：相距约 2 km 的两个站点合成一个点，只有单独的站点进入底部卡片
        mapView().getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36.6150, 101.7900), 11));
        // At zoom 11 the sheet's pages follow the clusters: only S3 and S4 stand alone, so only
        // they get pages.
        host.run(500);
        click(host, view(R.id.service_map_show_map_iv));
        assertEquals(new HashSet<>(Arrays.asList(S3, S4)), pages());
        click(host, view(R.id.service_map_show_map_iv));

        // A 150 px drag pans the map; the address switches to the district under the new centre,
        // and the re-sorted list puts S3 first.
        drag(host, mapView(), 150, 0);
        assertEquals("青海省西宁市城西区", text(R.id.service_map_choose_address_tv));
        assertEquals(S3, listed().get(0));
        // The locate button brings the camera back to the device fix, exactly 36.619, 101.79.
        click(host, view(R.id.service_map_list_location_iv));
        assertEquals(new LatLng(36.619, 101.79), mapView().getMap().getCameraPosition().target);
    }

    @Test
    public void zoomingInPlaceSplitsAClusterIntoItsSites() {
        device(host, true, 36.6190, 101.7900);
        open();
        // 缩小到 10 级，站点合成一个点，城中区的驿站没有自己的标记；原地放大后它又有了
        LatLng centre = new LatLng(36.6200, 101.7850);
        mapView().getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(centre, 10));
        host.run(500);
        // At zoom 10 the tap at S2's point opens no sheet, because S2 has no marker of its own
        // there.
        tap(host, mapView(), 36.6210, 101.7780);
        assertEquals(View.GONE, view(R.id.service_map_behavior_vp_layout).getVisibility());
        // Zooming back to 14 at the same centre gives S2 its own marker again, and the same tap
        // opens its page.
        mapView().getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(centre, 14));
        host.run(500);
        tap(host, mapView(), 36.6210, 101.7780);
        assertEquals(S2, pageName());
    }

    @Test
    public void withLocationOffItOpensAtTheDefaultPointWhereNoSiteIsInView() {
        device(host, false, 36.6190, 101.7900);
        open();
        // Without location the camera opens at the default point 36.6, 101.8, and the address is
        // geocoded from that point.
        assertEquals(new LatLng(36.6, 101.8), mapView().getMap().getCameraPosition().target);
        assertEquals("青海省西宁市城东区", text(R.id.service_map_choose_address_tv));
        assertEquals(Arrays.asList(S1, S2, S3, S4, S5), listed());

        click(host, view(R.id.service_map_show_map_iv));
        assertEquals(View.VISIBLE, view(R.id.service_map_behavior_vp_layout).getVisibility());
        // The sheet opens, but its pager has no pages because no site lies inside the visible map.
        assertEquals(0, pager().getAdapter().getCount());
    }

    @Test
    public void aNameNoSiteHasShowsTheEmptyView() {
        device(host, false, 36.6190, 101.7900);
        open();
        this.<EditText>view(R.id.destination_et).setText("驿站");
        // The list is read after 300 ms of app time; it then holds S2 only, the single site name
        // that contains the typed text.
        host.run(300);
        assertEquals(Arrays.asList(S2), listed());
        this.<EditText>view(R.id.destination_et).setText("不存在");
        host.run(300);
        // A name that matches nothing hides the list and shows the empty view in its place.
        assertEquals(View.VISIBLE, view(R.id.app_empty_view).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void aSiteCacheCutShortGetsTheWholeListAgain() throws Exception {
        device(host, false, 36.6190, 101.7900);
        open();
        // Closing the host ends the first screen, so the cache written by the first open can be
        // cut short on disk before the second open.
        host.close();
        // 上次写缓存时被打断，文件只有一半
        File cache = new File(host.app().getCacheDir(), "httpCache/" + AllRequestApplication.querySiteAllV2.replaceAll("/", "_"));
        byte[] saved = Files.readAllBytes(cache.toPath());
        // Keeps only the first half of the bytes, like a write that was interrupted.
        Files.write(cache.toPath(), Arrays.copyOf(saved, saved.length / 2));
        open();
        // The half-written cache must not leave the list empty or partial; all five sites are
        // fetched and listed again.
        assertEquals(Arrays.asList(S1, S2, S3, S4, S5), listed());
    }
}

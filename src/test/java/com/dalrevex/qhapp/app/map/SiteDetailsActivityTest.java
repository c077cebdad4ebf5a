/*
 * Opens the site details screen with a site built from JSON plus extras for the start point and
 * address, then checks the rendered texts, the picture pager, the route handed to Baidu Maps and
 * the call URI.
 */
package com.dalrevex.qhapp.app.map;

import static com.dalrevex.qhapp.app.map.MapScreens.chooseMapApp;
import static com.dalrevex.qhapp.app.map.MapScreens.click;
import static com.dalrevex.qhapp.app.map.MapScreens.lastOutside;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dalrevex.lib.toolboxlibrary.FastJsonUtils;
import com.dalrevex.qhapp.AppHost;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.backend.BackendStandIn;
import com.dalrevex.qhapp.bean.SiteInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Site details: the site passed in, its facilities and pictures from the backend, navigate, call. */
@RunWith(RobolectricTestRunner.class)
public class SiteDetailsActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void showsTheSiteWithItsFacilitiesThenNavigatesAndCalls() {
        BackendStandIn.start();
        // The site is built from JSON and passed in as the siteInfo extra; its distance2 of 1.01
        // is what the screen shows as 1.01km.
        SiteInfo.SiteItemInfo site = FastJsonUtils.jsonToBean("{\"id\":\"S001\",\"name\":\"城东区职工之家\",\"typeId\":\"1\","
                + "\"mapLat\":\"36.6170\",\"mapLng\":\"101.8010\",\"area\":\"西宁市城东区\",\"phone\":\"0971-8000001\","
                + "\"showAddress\":\"西宁市城东区八一路1号\",\"openTime\":\"09:00\",\"closeTime\":\"18:00\",\"distance2\":1.01}",
                SiteInfo.SiteItemInfo.class);
        SiteDetailsActivity details = (SiteDetailsActivity) host.start(new Intent(host.app(), SiteDetailsActivity.class)
                .putExtra("siteInfo", site).putExtra("startLat", "36.619").putExtra("startLon", "101.79")
                .putExtra("startAddress", "青海省人民医院"));
        // Waits for the facilities and pictures request to finish before reading the window.
        assertTrue(host.runUntil(20000, () -> details.findViewById(R.id.loading_layout).getVisibility() == View.GONE));

        // These are all the window's texts in view order: fields of the passed site, then the
        // facility names, which only the backend supplies because the JSON has none.
        assertEquals(Arrays.asList("站点详情", "城东区职工之家", "西宁市城东区", "1.01km", "开放时间:09:00 ~ 18:00",
                "西宁市城东区八一路1号", "导航", "0971-8000001", "拨打电话", "图书角", "母婴室"),
                AppHost.texts(details.getWindow().getDecorView()));
        assertEquals(View.VISIBLE, details.findViewById(R.id.detail_show_view_pager).getVisibility());

        click(host, details.findViewById(R.id.site_nav_view));
        // Row 2 of the chooser leads to a Baidu direction URI whose origin and destination carry
        // latlng after a pipe, as given: the start extras, then the site's strings.
        chooseMapApp(host, 2);
        String route = lastOutside(host);
        assertTrue(route, route.startsWith("baidumap://map/direction?") && route.contains("|latlng:36.619,101.79&")
                && route.contains("|latlng:36.6170,101.8010&"));
        click(host, details.findViewById(R.id.site_call_phone_view));
        // The call action opens a tel URI built from the site's phone field.
        assertEquals("tel://0971-8000001", lastOutside(host));
    }
}

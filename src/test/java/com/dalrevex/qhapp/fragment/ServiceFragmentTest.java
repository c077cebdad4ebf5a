/*
 * Drives the service hall under Robolectric. It reaches the hall from the home grid or opens it
 * directly with a fromType extra. It checks the hot and all lists, the search screen it opens, and
 * what tapping a service does: it opens a web page with a ticket, or for a tel link it offers a
 * call. The search screen is also opened on its own to check that a pull refresh closes once the
 * list comes. Screens are found with steps.top and fragments with steps.fragment.
 */
package com.dalrevex.qhapp.fragment;

import static com.dalrevex.qhapp.fragment.TabSteps.rows;
import static com.dalrevex.qhapp.fragment.TabSteps.shown;
import static com.dalrevex.qhapp.fragment.TabSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.dalrevex.qhapp.AppHost;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.app.AppShowTypeFragmentActivity;
import com.dalrevex.qhapp.app.WebViewActivity;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.dialog.VerticalListDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service hall from the home grid (hot and all services), its search, and a service page opened from it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {
    /**
     * A fresh instance per test resets the static chosen station through the TabSteps constructor.
     */
    private final TabSteps steps = new TabSteps();

    @Test
    public void homeGridOpensTheServiceHallWhichSearchesAndOpensAService() {
        AppHomeFragment home = steps.openMain(AppHomeFragment.class);
        ViewPager grid = home.getView().findViewById(R.id.home_all_service_vp);
        // The grid's pages are added asynchronously, so the first page is awaited before it is
        // read.
        assertTrue(steps.waitFor(() -> grid.getChildCount() > 0));
        View firstPage = grid.getChildAt(0).findViewById(R.id.item_my_recycle_view);
        // Item 5 on the first grid page is 全部服务, the entry that opens the hall.
        assertEquals("全部服务", steps.rowText(firstPage, 5, R.id.item_name_tv));
        steps.tapRow(firstPage, 5);
        AppShowTypeFragmentActivity hall = steps.top(AppShowTypeFragmentActivity.class);
        ServiceFragment service = steps.fragment(hall, ServiceFragment.class);
        // The hall shows 3 hot and 2 of all services.
        assertTrue(steps.waitFor(() -> rows(service.getView().findViewById(R.id.hot_rv)) == 3));
        assertEquals(2, rows(service.getView().findViewById(R.id.all_rv)));
        // Opened as its own screen, the hall shows a back icon.
        assertTrue(shown(service, R.id.top_back_iv));

        steps.tap(service.getView().findViewById(R.id.matrix_top_search_view));
        // The search opens a second AppShowTypeFragmentActivity, and steps.top returns that newer
        // one.
        AppShowTypeFragmentActivity searching = steps.top(AppShowTypeFragmentActivity.class);
        SearchFragment search = steps.fragment(searching, SearchFragment.class);
        assertTrue(shown(search, R.id.empty_reload_view)); // nothing typed yet
        assertEquals("暂无搜索内容", text(search, R.id.show_no_data_tv));
        steps.type(searching, R.id.top_search_et, "法律");
        // Typing 法律 narrows the list to 1 row once the answer comes.
        assertTrue(steps.waitFor(() -> rows(search.getView().findViewById(R.id.have_my_recycle_view)) == 1));
        assertFalse(shown(search, R.id.empty_reload_view));
        steps.type(searching, R.id.top_search_et, "食堂");
        // Asserted without waiting, so the empty view must show as soon as the text changes.
        assertTrue(shown(search, R.id.empty_reload_view)); // no service has that name
        steps.tap(search.getView().findViewById(R.id.top_back_iv));
        // The back icon finishes the search screen, leaving the hall on top.
        assertTrue(searching.isFinishing());

        steps.tapRow(service.getView().findViewById(R.id.all_rv), 0); // 技能培训, open to guests
        String url = steps.top(WebViewActivity.class).getIntent().getStringExtra("jumpUrl");
        // Even for a guest, the opened URL carries a ticket parameter.
        assertTrue(url, url.contains("/h5/pages/train/index?ticket="));
    }

    /**
     * Opens the hall directly with the service fromType and waits until all_rv has its 2 rows.
     */
    private ServiceFragment openHall() {
        AppShowTypeFragmentActivity hall = steps.open(AppShowTypeFragmentActivity.class,
                new Intent().putExtra(AppConfig.fromType, AppConfig.FROM_TYPE_SERVICE));
        ServiceFragment service = steps.fragment(hall, ServiceFragment.class);
        assertTrue(steps.waitFor(() -> rows(service.getView().findViewById(R.id.all_rv)) == 2));
        return service;
    }

    @Test
    public void aServiceWithAPhoneLinkDialsItsNumber() {
        ServiceFragment service = openHall();
        assertEquals("心理咨询", steps.rowText(service.getView().findViewById(R.id.all_rv), 1, R.id.item_name_tv));
        steps.tapRow(service.getView().findViewById(R.id.all_rv), 1); // its link is "tel:12351"
        // Read without waiting, so the dialog must be open as soon as the tap returns.
        ListView numbers = AppHost.openDialog(VerticalListDialog.class).findViewById(R.id.dialog_have_listview);
        // Builds the first item from the dialog's adapter to read its text and click it.
        View first = numbers.getAdapter().getView(0, null, numbers);
        assertEquals(Arrays.asList("呼叫12351"), AppHost.texts(first));
        first.performClick();
        steps.host.settle();
        assertEquals("tel://12351", steps.host.outside.get(steps.host.outside.size() - 1).getDataString());
    }

    @Test
    public void aServiceLinkWrittenWithoutItsSchemeOpensThePage() {
        ServiceFragment service = openHall();
        // a row whose link was entered as "www..." and is open to guests, tapped
        service.onClickJump("F9", "职工之声", "www.example.org/voice", "0", "0");
        String url = steps.top(WebViewActivity.class).getIntent().getStringExtra("jumpUrl");
        assertTrue(url, url.startsWith("http://www.example.org/voice?ticket="));
    }

    @Test
    public void aPulledSearchListStopsRefreshingWhenTheListComes() {
        // Opens the search screen on its own, with no hall below it.
        Intent extras = new Intent().putExtra(AppConfig.fromType, AppConfig.FROM_TYPE_SEARCH);
        AppShowTypeFragmentActivity searching = steps.open(AppShowTypeFragmentActivity.class, extras);
        SearchFragment search = steps.fragment(searching, SearchFragment.class);
        steps.type(searching, R.id.top_search_et, "法律");
        assertTrue(steps.waitFor(() -> rows(search.getView().findViewById(R.id.have_my_recycle_view)) == 1));
        SmartRefreshLayout refresh = search.getView().findViewById(R.id.have_smart_refresh_layout);
        refresh.autoRefresh();
        // autoRefresh starts a pull, and the test waits until the layout is back to idle.
        assertTrue(steps.waitFor(() -> refresh.getState() == RefreshState.None)); // pulled, answered, closed
        // The refreshed list still holds the 1 match for 法律.
        assertEquals(1, rows(search.getView().findViewById(R.id.have_my_recycle_view)));
    }
}

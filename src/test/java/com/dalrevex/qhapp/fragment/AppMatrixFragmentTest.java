/*
 * Drives the matrix tab of the main screen under Robolectric. It checks the station lists on each
 * type page, the name filter, a refresh made while a filter is set, and the retry after a failed
 * load. Each test opens the main screen, taps tab1 and finds the AppMatrixFragment. It then
 * reaches each page's view through the ViewPager's FragmentAdapter. Stations are counted in two
 * recyclers, high_light (open) and grey (not yet open). The third test holds the monitor of
 * steps.backend so that, as its own comments expect, the matrix requests time out.
 */
package com.dalrevex.qhapp.fragment;

import static com.dalrevex.qhapp.fragment.TabSteps.rows;
import static com.dalrevex.qhapp.fragment.TabSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.adapter.FragmentAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The matrix tab: stations by type, the name filter, a chosen station shown on the home tab. */
@RunWith(RobolectricTestRunner.class)
public class AppMatrixFragmentTest {
    /**
     * JUnit builds a new test instance for each method, so each test gets fresh steps. Their
     * constructor resets the chosen station kept in static AppConfig fields.
     */
    private final TabSteps steps = new TabSteps();

    @Test
    public void stationsByTypeFilterAndTheChosenOneOpensOnHome() {
        // Kept so the end of the test can check that the chosen station reaches the home tab.
        AppHomeFragment home = steps.openMain(AppHomeFragment.class);
        steps.tap(steps.main, R.id.bottom_bar_layout_tab1);
        AppMatrixFragment matrix = steps.fragment(steps.main, AppMatrixFragment.class);
        ViewPager pages = matrix.getView().findViewById(R.id.local_tab_vp);
        // Page 0 is the current page, so its view already exists when it is read from the
        // adapter's item.
        View cities = ((FragmentAdapter) pages.getAdapter()).getItem(0).getView();
        // 市州: one open station, one not yet open
        assertTrue(steps.waitFor(() -> rows(cities.findViewById(R.id.high_light_my_recycle_view)) == 1));
        assertEquals(1, rows(cities.findViewById(R.id.grey_my_recycle_view)));
        steps.type(steps.main, R.id.local_top_search_et, "海东");
        // The filtered counts are asserted without waiting, so typing must filter the rows already
        // loaded: 1 open and 1 grey become 0 and 1.
        assertEquals(0, rows(cities.findViewById(R.id.high_light_my_recycle_view)));
        assertEquals(1, rows(cities.findViewById(R.id.grey_my_recycle_view)));
        // Clearing the filter restores the full lists before the next page is used.
        steps.type(steps.main, R.id.local_top_search_et, "");

        // Page 2 gets its rows only once it is shown, so the count below is awaited.
        pages.setCurrentItem(2); // 基层, loaded when shown
        View base = ((FragmentAdapter) pages.getAdapter()).getItem(2).getView();
        assertTrue(steps.waitFor(() -> rows(base.findViewById(R.id.high_light_my_recycle_view)) == 1));
        steps.tapRow(base.findViewById(R.id.high_light_my_recycle_view), 0);
        // Home is hidden while the matrix tab is shown, and tapping a station must switch back to
        // it.
        assertTrue(steps.waitFor(() -> !home.isHidden()));
        assertTrue(steps.waitFor(() -> "城东区职工之家开放日".equals(text(home, R.id.home_banner_title_tv))));
        assertEquals("城东区职工之家", text(home, R.id.home_top_org_tv));
    }

    @Test
    public void aRefreshDuringASearchKeepsEveryStationForAClearedSearch() {
        steps.openMain(AppHomeFragment.class);
        steps.tap(steps.main, R.id.bottom_bar_layout_tab1);
        AppMatrixFragment matrix = steps.fragment(steps.main, AppMatrixFragment.class);
        View cities = ((FragmentAdapter) ((ViewPager) matrix.getView().findViewById(R.id.local_tab_vp)).getAdapter()).getItem(0).getView();
        assertTrue(steps.waitFor(() -> rows(cities.findViewById(R.id.high_light_my_recycle_view)) == 1));
        steps.type(steps.main, R.id.local_top_search_et, "海东");
        SmartRefreshLayout refresh = cities.findViewById(R.id.have_smart_refresh_layout);
        refresh.autoRefresh();
        assertTrue(steps.waitFor(() -> refresh.getState() == RefreshState.None)); // pulled, answered, closed
        // After the refresh the list still honours the typed filter.
        assertEquals(0, rows(cities.findViewById(R.id.high_light_my_recycle_view)));
        steps.type(steps.main, R.id.local_top_search_et, "");
        assertEquals(1, rows(cities.findViewById(R.id.high_light_my_recycle_view)));
        assertEquals(1, rows(cities.findViewById(R.id.grey_my_recycle_view)));
    }

    @Test
    public void aFailedLoadShowsTheEmptyViewWhichATapRetries() {
        AppHomeFragment home = steps.openMain(AppHomeFragment.class);
        // Waits for the home banner before locking the backend, so home's own load is finished and
        // only the matrix requests are held back.
        assertTrue(steps.waitFor(() -> "1/2".equals(text(home, R.id.home_banner_num_tv))));
        View cities;
        TextView hint;
        // While this monitor is held, the test's comments expect each backend request to time out.
        synchronized (steps.backend) {
            steps.tap(steps.main, R.id.bottom_bar_layout_tab1);
            AppMatrixFragment matrix = steps.fragment(steps.main, AppMatrixFragment.class);
            cities = ((FragmentAdapter) ((ViewPager) matrix.getView().findViewById(R.id.local_tab_vp)).getAdapter()).getItem(0).getView();
            hint = cities.findViewById(R.id.list_app_empty_view).findViewById(R.id.show_no_data_tv);
            assertTrue(steps.waitFor(() -> shown(cities.findViewById(R.id.list_app_empty_view)))); // the request timed out
            // Tapping the empty view retries. The loading hint is set at once, before any answer.
            steps.tap(cities.findViewById(R.id.list_app_empty_view));
            assertEquals("加载中...", hint.getText().toString());
            assertTrue(steps.waitFor(() -> "空空如也，点击刷新数据".equals(hint.getText().toString()))); // timed out again
        }
        // Outside the lock the retry gets an answer: one open row, and the empty view is hidden.
        steps.tap(cities.findViewById(R.id.list_app_empty_view));
        assertTrue(steps.waitFor(() -> rows(cities.findViewById(R.id.high_light_my_recycle_view)) == 1));
        assertFalse(shown(cities.findViewById(R.id.list_app_empty_view)));
    }

    /**
     * Takes a view, unlike TabSteps.shown, which takes a fragment and an id.
     */
    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}

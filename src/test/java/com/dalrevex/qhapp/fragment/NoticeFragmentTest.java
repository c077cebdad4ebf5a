/*
 * Drives notices and messages as a logged-in user under Robolectric. It checks three pages (all,
 * read and unread) and paging by 10 with load-more. An opened notice turns read. It also checks
 * the back path from a notice screen opened by the home bell, the message list opened from the my
 * tab, and a load-more refused because the session ended elsewhere. Each page's list is reached
 * through the FragmentAdapter of the screen's ViewPager. host.close runs after each test.
 */
package com.dalrevex.qhapp.fragment;

import static com.dalrevex.qhapp.fragment.TabSteps.rows;
import static com.dalrevex.qhapp.fragment.TabSteps.shown;
import static com.dalrevex.qhapp.fragment.TabSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrevex.qhapp.AppHost;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.adapter.FragmentAdapter;
import com.dalrevex.qhapp.app.AccountSteps;
import com.dalrevex.qhapp.app.NoticeActivity;
import com.dalrevex.qhapp.app.ShowListActivity;
import com.dalrevex.qhapp.app.WebViewActivity;
import com.dalrevex.qhapp.app.login.LoginActivity;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.network.AppH5Config;
import com.dalrevex.qhapp.network.RequestPipelineTest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notices in three tabs (all, read, unread), paged, read when opened, from the home bell; the message list from the my tab. */
@RunWith(RobolectricTestRunner.class)
public class NoticeFragmentTest {
    /**
     * A fresh instance per test resets the static chosen station through the TabSteps constructor.
     */
    private final TabSteps steps = new TabSteps();

    /** The app's screens end with the test, so none is left drawing when the next one starts. */
    @After
    public void close() {
        steps.host.close();
    }

    @Test
    public void theBellOpensTheNoticesWhichPageOpenAndRead() {
        steps.logInByCode("13800000001");
        AppHomeFragment home = steps.openMain(AppHomeFragment.class);
        // The banner title shows that home's data has loaded before the bell is tapped.
        assertTrue(steps.waitFor(() -> "城东区职工之家开放日".equals(text(home, R.id.home_banner_title_tv))));
        steps.tap(home.getView().findViewById(R.id.home_top_notice_iv));
        NoticeActivity notices = steps.top(NoticeActivity.class);
        ViewPager pages = notices.findViewById(R.id.show_tab_vp);
        View all = ((FragmentAdapter) pages.getAdapter()).getItem(0).getView();
        View list = all.findViewById(R.id.have_my_recycle_view);
        // The first page holds 10 notices.
        assertTrue(steps.waitFor(() -> rows(list) == 10));
        assertEquals("2024-05-01 09:00:00", steps.rowText(list, 0, R.id.item_type_time_tv));
        SmartRefreshLayout refresh = all.findViewById(R.id.have_smart_refresh_layout);
        refresh.autoLoadMore();
        // The second page adds 2, for 12 in all.
        assertTrue(steps.waitFor(() -> rows(list) == 12));
        // autoLoadMore returns false here, so no further page is asked for.
        assertFalse(refresh.autoLoadMore()); // all shown

        steps.tapRow(list, 0);
        WebViewActivity detail = steps.top(WebViewActivity.class);
        // The detail URL for notice "1" must be followed by "&", so more parameters come after the
        // id.
        assertTrue(detail.getIntent().getStringExtra("jumpUrl").startsWith(AppH5Config.backAppNoticeDetailUrl("1") + "&"));
        detail.finish();
        steps.host.settle();
        // back on the list, reloaded: the first notice is read, and no longer among the unread
        int read = notices.getResources().getColor(R.color.color_aaaaaa);
        RecyclerView rv = (RecyclerView) list;
        // The list reloads on return, so the check waits both for row 0's holder and for its title
        // colour.
        assertTrue(steps.waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null && read == ((TextView) rv
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_type_title_tv)).getCurrentTextColor()));
        // The reload keeps both pages: 12 rows.
        assertEquals(12, rows(list));
        // Page 2 is unread. settle lets its fragment build its views before they are read.
        pages.setCurrentItem(2);
        steps.host.settle();
        View unread = ((FragmentAdapter) pages.getAdapter()).getItem(2).getView();
        assertTrue(steps.waitFor(() -> rows(unread.findViewById(R.id.have_my_recycle_view)) == 10));
        ((SmartRefreshLayout) unread.findViewById(R.id.have_smart_refresh_layout)).autoLoadMore();
        // The unread list holds 11: the 12 notices less notice 1, which was just read.
        assertTrue(steps.waitFor(() -> rows(unread.findViewById(R.id.have_my_recycle_view)) == 11));

        notices.onBackPressed(); // opened by its in-app URI, asking no result: back shows the main screen
        steps.host.settle();
        // The main screen must be the top screen again, the same instance.
        assertSame(steps.main, steps.host.top());
    }

    @Test
    public void theMyTabRowOpensTheMessageList() {
        steps.logInByCode("13800000002"); // another user: the backend keeps what each has read
        steps.openMain(AppHomeFragment.class);
        steps.tap(steps.main, R.id.bottom_bar_layout_tab5);
        View menu = steps.fragment(steps.main, AppMyFragment.class).getView().findViewById(R.id.my_rv);
        // Row 2 of the my menu is 我的消息.
        assertTrue(steps.waitFor(() -> "我的消息".equals(steps.rowText(menu, 2, R.id.tv_name))));
        steps.tapRow(menu, 2);
        ShowListActivity messages = steps.top(ShowListActivity.class);
        assertEquals("消息列表", ((TextView) messages.findViewById(R.id.top_title_center_tv)).getText().toString());
        assertTrue(steps.waitFor(() -> rows(messages.findViewById(R.id.have_my_recycle_view)) == 10));
        // Once the list has come, the loading layout is hidden.
        assertFalse(shown(messages, R.id.loading_layout));
        assertEquals("2024-04-28 10:00:00", steps.rowText(messages.findViewById(R.id.have_my_recycle_view), 1, R.id.item_type_time_tv));
        steps.tapRow(messages.findViewById(R.id.have_my_recycle_view), 1);
        // The second row's detail URL is built for id "2".
        assertTrue(steps.top(WebViewActivity.class).getIntent().getStringExtra("jumpUrl")
                .startsWith(AppH5Config.backAppNoticeDetailUrl("2")));
    }

    @Test
    public void aFailedLoadMoreKeepsTheMessagesAndTheNextOneBringsTheMissedPage() throws Exception {
        // Logs in with the password, then opens the list directly with the message fromType, not
        // through the my tab.
        steps.logIn("13800000004", AccountSteps.PASSWORD);
        ShowListActivity messages = steps.open(ShowListActivity.class,
                new Intent().putExtra(AppConfig.fromType, AppConfig.FROM_TYPE_MESSAGE));
        View list = messages.findViewById(R.id.have_my_recycle_view);
        SmartRefreshLayout refresh = messages.findViewById(R.id.have_smart_refresh_layout);
        assertTrue(steps.waitFor(() -> rows(list) == 10));
        RequestPipelineTest.login("13800000004", AccountSteps.PASSWORD); // the account signs in on another phone

        refresh.autoLoadMore(); // refused: the session here has ended
        // The refused load-more shows a dialog.
        assertTrue(steps.waitFor(() -> AppHost.openDialog() != null));
        // After the refusal the list stays shown and the empty view stays hidden, so the first 10
        // messages are kept.
        assertTrue(shown(messages, R.id.have_smart_refresh_layout));
        assertFalse(shown(messages, R.id.empty_reload_view));
        assertTrue(steps.waitFor(() -> refresh.getState() == RefreshState.None)); // the footer goes back
        steps.tapDialog(R.id.rightButton, 0); // 登录
        // Logs in again on the login screen the dialog button opened.
        steps.logIn(steps.top(LoginActivity.class), "13800000004", AccountSteps.PASSWORD);

        // True means the footer went back to idle and a new load could start.
        assertTrue(refresh.autoLoadMore());
        // The retried load brings the 2 rows that the refused request missed: 10 become 12.
        assertTrue(steps.waitFor(() -> rows(list) == 12));
    }
}

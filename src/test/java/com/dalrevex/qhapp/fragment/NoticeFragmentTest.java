package com.dalrevex.qhapp.fragment;

import static com.dalrevex.qhapp.fragment.TabSteps.rows;
import static com.dalrevex.qhapp.fragment.TabSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.adapter.FragmentAdapter;
import com.dalrevex.qhapp.app.NoticeActivity;
import com.dalrevex.qhapp.app.ShowListActivity;
import com.dalrevex.qhapp.app.WebViewActivity;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.network.AppH5Config;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notices in three tabs (all, read, unread), paged, read when opened; the message list. */
@RunWith(RobolectricTestRunner.class)
public class NoticeFragmentTest {
    private final TabSteps steps = new TabSteps();


    @Test
    public void noticesPageOpenAndReadThenMessages() {
        steps.logInByCode("13800000001");
        NoticeActivity notices = steps.open(NoticeActivity.class, new Intent().putExtra(AppConfig.noticeIndexType, 0));
        ViewPager pages = notices.findViewById(R.id.show_tab_vp);
        View all = ((FragmentAdapter) pages.getAdapter()).getItem(0).getView();
        View list = all.findViewById(R.id.have_my_recycle_view);
        assertTrue(steps.waitFor(() -> rows(list) == 10));
        SmartRefreshLayout refresh = all.findViewById(R.id.have_smart_refresh_layout);
        refresh.autoLoadMore();
        assertTrue(steps.waitFor(() -> rows(list) == 12));
        assertFalse(refresh.autoLoadMore()); // all shown

        steps.tapRow(list, 0);
        WebViewActivity detail = steps.top(WebViewActivity.class);
        assertTrue(detail.getIntent().getStringExtra("jumpUrl").startsWith(AppH5Config.backAppNoticeDetailUrl("1") + "&"));
        detail.finish();
        steps.host.settle();
        // back on the list, reloaded: the first notice is read, and no longer among the unread
        int read = notices.getResources().getColor(R.color.color_aaaaaa);
        RecyclerView rv = (RecyclerView) list;
        assertTrue(steps.waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null && read == ((TextView) rv
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_type_title_tv)).getCurrentTextColor()));
        assertEquals(12, rows(list));
        pages.setCurrentItem(2);
        steps.host.settle();
        View unread = ((FragmentAdapter) pages.getAdapter()).getItem(2).getView();
        assertTrue(steps.waitFor(() -> rows(unread.findViewById(R.id.have_my_recycle_view)) == 10));
        ((SmartRefreshLayout) unread.findViewById(R.id.have_smart_refresh_layout)).autoLoadMore();
        assertTrue(steps.waitFor(() -> rows(unread.findViewById(R.id.have_my_recycle_view)) == 11));

        ShowListActivity messages = steps.open(ShowListActivity.class, new Intent().putExtra(AppConfig.fromType, AppConfig.FROM_TYPE_MESSAGE));
        assertEquals("消息列表", ((TextView) messages.findViewById(R.id.top_title_center_tv)).getText().toString());
        assertTrue(steps.waitFor(() -> rows(messages.findViewById(R.id.have_my_recycle_view)) == 10));
        assertFalse(shown(messages, R.id.loading_layout));
        steps.tapRow(messages.findViewById(R.id.have_my_recycle_view), 1);
        assertTrue(steps.top(WebViewActivity.class).getIntent().getStringExtra("jumpUrl")
                .startsWith(AppH5Config.backAppNoticeDetailUrl("2")));
    }

    @Test
    public void loggedOutNoticesShowTheReloadUntilLoggedIn() {
        NoticeActivity notices = steps.open(NoticeActivity.class, new Intent().putExtra(AppConfig.noticeIndexType, 0));
        View all = ((FragmentAdapter) ((ViewPager) notices.findViewById(R.id.show_tab_vp)).getAdapter()).getItem(0).getView();
        assertTrue(steps.waitFor(() -> all.findViewById(R.id.empty_reload_view).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, all.findViewById(R.id.have_smart_refresh_layout).getVisibility());

        steps.logInByCode("13800000001");
        steps.host.settle();
        steps.tap(all.findViewById(R.id.empty_reload_view));
        assertTrue(steps.waitFor(() -> rows(all.findViewById(R.id.have_my_recycle_view)) == 10));
        assertEquals(View.GONE, all.findViewById(R.id.empty_reload_view).getVisibility());
    }
}

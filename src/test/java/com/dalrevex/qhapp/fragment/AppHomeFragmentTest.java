/*
 * Drives the home tab through TabSteps: logging in or staying a guest, opening the main screen on
 * AppHomeFragment, waiting on texts and dialogs, and tapping rows. The tests follow what the
 * backend gives a member, a new user and a guest. They cover the station banner and header, the
 * advert and to-do dialogs, daily sign-in, and paging the first waterfall tab. They also cover the
 * QR code, choosing a station, the kept page shown while the backend stalls, hidden notices, and
 * the station label.
 */
package com.dalrevex.qhapp.fragment;

import static com.dalrevex.qhapp.fragment.TabSteps.rows;
import static com.dalrevex.qhapp.fragment.TabSteps.shown;
import static com.dalrevex.qhapp.fragment.TabSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.qhapp.AppHost;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.app.SelectMatrixActivity;
import com.dalrevex.qhapp.dialog.AppHomeNoticeDialog;
import com.dalrevex.qhapp.dialog.AppShowQrCodeDialog;
import com.dalrevex.qhapp.dialog.AppToDoDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home tab: station data, banners, service pages, waterfall tabs, dialogs, sign-in, QR code. */
@RunWith(RobolectricTestRunner.class)
public class AppHomeFragmentTest {
    /**
     * JUnit creates a new instance for each test method, so the login state and the main screen
     * are not shared between tests.
     */
    private final TabSteps steps = new TabSteps();

    @Test
    public void memberHomeShowsItsStationSignsInAndShowsTheQrCode() {
        steps.logInByCode("13800000001");
        AppHomeFragment home = steps.openMain(AppHomeFragment.class);
        // the member's own station: its banner over the defaults, and the member header
        assertTrue(steps.waitFor(() -> "城东区职工之家开放日".equals(text(home, R.id.home_banner_title_tv))));
        assertEquals("城东区职工之家", text(home, R.id.home_top_org_tv));
        // The station has a single banner, where a guest sees the two defaults counted as 1/2.
        assertEquals("1/1", text(home, R.id.home_banner_num_tv));
        assertEquals("张三", text(home, R.id.vip_info_name_tv));
        assertEquals("西宁市总工会", text(home, R.id.org_info_name_tv));
        assertTrue(shown(home, R.id.home_user_info_view));
        // The member's services fit on one page of the service pager.
        assertEquals(1, ((ViewPager) home.getView().findViewById(R.id.home_all_service_vp)).getAdapter().getCount());

        // the advert after the first load, then the member's to-do
        assertTrue(steps.waitFor(() -> AppHost.openDialog(AppToDoDialog.class) != null));
        // The advert and the to-do dialog are both open at the same time.
        assertTrue(AppHost.openDialog(AppHomeNoticeDialog.class) != null);
        assertEquals("您有一张福利卡券即将到期", ((TextView) AppHost.openDialog(AppToDoDialog.class)
                .findViewById(R.id.body_textview)).getText().toString());

        // Sign-in happens on load without a tap; the status text turns to the signed-in label.
        assertTrue(steps.waitFor(() -> "已签到".equals(text(home, R.id.user_sign_status_tv))));

        // the first waterfall tab: ten, then the last two
        HomeTypeFragment first = steps.fragment(steps.main, HomeTypeFragment.class);
        // The first page holds ten rows, and load-more adds the last two, 12 in all.
        assertTrue(steps.waitFor(() -> rows(first.getView().findViewById(R.id.have_my_recycle_view)) == 10));
        ((SmartRefreshLayout) first.getView().findViewById(R.id.have_smart_refresh_layout)).autoLoadMore();
        assertTrue(steps.waitFor(() -> rows(first.getView().findViewById(R.id.have_my_recycle_view)) == 12));

        steps.tap(home.getView().findViewById(R.id.vip_code_icon_iv));
        assertTrue(steps.waitFor(() -> AppHost.openDialog(AppShowQrCodeDialog.class) != null));
        ImageView code = AppHost.openDialog(AppShowQrCodeDialog.class).findViewById(R.id.dialog_show_code_iv);
        // Waits until the image holds a BitmapDrawable, that is, until the code has been drawn.
        assertTrue(steps.waitFor(() -> code.getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void newUserSignsInOnceADayAndSeesTheGuestToDo() {
        steps.logInByCode("13900000101");
        AppHomeFragment home = steps.openMain(AppHomeFragment.class);
        assertTrue(steps.waitFor(() -> "已签到".equals(text(home, R.id.user_sign_status_tv))));
        assertTrue(steps.waitFor(() -> "5成长值".equals(text(home, R.id.home_top_ji_fen_tv))));
        // The first sign-in adds 5 growth points and says so in the toast.
        assertEquals("签到成功，成长值+5", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(home, R.id.user_base_info_view));
        assertEquals("用户0101", text(home, R.id.user_info_name_tv));
        assertTrue(steps.waitFor(() -> AppHost.openDialog(AppToDoDialog.class) != null));
        assertEquals("您还未完成会员认证，认证后可享受更多会员服务", ((TextView) AppHost.openDialog(AppToDoDialog.class)
                .findViewById(R.id.body_textview)).getText().toString());

        // the next start on the same day asks for the status instead of signing again
        steps.main.finish();
        // Finishing and settling before opening again acts as a fresh start; on the same day the
        // status is fetched and the points stay at 5.
        steps.host.settle();
        AppHomeFragment again = steps.openMain(AppHomeFragment.class);
        assertTrue(steps.waitFor(() -> "已签到".equals(text(again, R.id.user_sign_status_tv))));
        assertEquals("5成长值", text(again, R.id.home_top_ji_fen_tv));
    }

    @Test
    public void chosenStationLoadsFromItsCacheThenTheNetwork() {
        // No login, so the guest's defaults are shown: two banners, the login header and the
        // sign-in prompt.
        AppHomeFragment home = steps.openMain(AppHomeFragment.class);
        assertTrue(steps.waitFor(() -> "1/2".equals(text(home, R.id.home_banner_num_tv))));
        assertEquals("劳动最光荣", text(home, R.id.home_banner_title_tv));
        assertTrue(shown(home, R.id.user_no_login_view));
        assertEquals("立即签到", text(home, R.id.user_sign_status_tv));
        assertTrue(steps.waitFor(() -> AppHost.openDialog(AppHomeNoticeDialog.class) != null));
        // Dismissed before going on, so later dialog lookups only find dialogs opened afterwards.
        AppHost.openDialog(AppHomeNoticeDialog.class).dismiss();

        steps.tap(home.getView().findViewById(R.id.top_left_ll));
        SelectMatrixActivity select = steps.top(SelectMatrixActivity.class);
        assertTrue(steps.waitFor(() -> rows(select.findViewById(R.id.base_union_my_recycle_view)) == 2));
        // Typing filters the station rows to the one match and leaves the highlighted list empty.
        steps.type(select, R.id.matrix_top_search_et, "城东");
        assertEquals(1, rows(select.findViewById(R.id.base_union_my_recycle_view)));
        assertEquals(0, rows(select.findViewById(R.id.high_light_my_recycle_view)));
        steps.tapRow(select.findViewById(R.id.base_union_my_recycle_view), 0);
        assertTrue(steps.waitFor(() -> "城东区职工之家开放日".equals(text(home, R.id.home_banner_title_tv))));
        assertEquals("城东区职工之家", text(home, R.id.home_top_org_tv));
        // A chosen station without a login opens no to-do dialog.
        assertNull(AppHost.openDialog(AppToDoDialog.class)); // no to-do without a login

        // a new start shows the kept page of the station while the backend does not answer
        steps.main.finish();
        steps.host.settle();
        // While the lock on steps.backend is held the backend gives no answer: the kept page for
        // the station shows, and the refresh stops only when its request times out.
        synchronized (steps.backend) {
            AppHomeFragment again = steps.openMain(AppHomeFragment.class);
            assertTrue(steps.waitFor(() -> "城东区职工之家开放日".equals(text(again, R.id.home_banner_title_tv))));
            SmartRefreshLayout refresh = again.getView().findViewById(R.id.home_refresh_layout);
            assertTrue(steps.waitFor(refresh::isRefreshing));
            assertTrue(steps.waitFor(() -> !refresh.isRefreshing())); // the request timed out
        }
        // pulled down: the answer comes, then the advert
        AppHomeFragment again = steps.fragment(steps.main, AppHomeFragment.class);
        ((SmartRefreshLayout) again.getView().findViewById(R.id.home_refresh_layout)).autoRefresh();
        // Once the lock is released, a pull-down refresh gets the answer, and the advert opens
        // after it.
        assertTrue(steps.waitFor(() -> AppHost.openDialog(AppHomeNoticeDialog.class) != null));
    }

    @Test
    public void noticesTheUserDidNotHideShowBesideAHiddenOneWithALongerId() {
        steps.logInByCode("13800000001");
        // earlier, the user ticked "don't show again" on a notice AD113 (no longer listed)
        PreferenceUtil.getInstance().saveString("U1001", "{\"U1001_AD113\":" + System.currentTimeMillis() + "}");
        steps.openMain(AppHomeFragment.class);
        assertTrue(steps.waitFor(() -> AppHost.openDialog(AppHomeNoticeDialog.class) != null));
        ViewPager notices = AppHost.openDialog(AppHomeNoticeDialog.class).findViewById(R.id.show_notice_vp);
        assertEquals(2, notices.getAdapter().getCount()); // AD11 and AD13
    }

    @Test
    public void theStationLabelShowsItsPageAgainFromTheFirstTab() {
        AppHomeFragment home = steps.openMain(AppHomeFragment.class);
        assertTrue(steps.waitFor(() -> "1/2".equals(text(home, R.id.home_banner_num_tv))));
        ViewPager tabs = home.getView().findViewById(R.id.home_show_tab_vp);
        assertTrue(steps.waitFor(() -> AppHost.openDialog(AppHomeNoticeDialog.class) != null));
        AppHost.openDialog(AppHomeNoticeDialog.class).dismiss();
        tabs.setCurrentItem(1); // 劳模风采
        steps.host.settle();
        // Tapping the station label from the second tab returns the tab pager to its first page.
        steps.tap(home.getView().findViewById(R.id.home_top_jump_substation_tv));
        assertEquals(0, tabs.getCurrentItem());
    }
}

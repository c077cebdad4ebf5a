/*
 * Drives the my tab (tab5), once as a logged-in member and once as a guest. It checks the user
 * header, the five-row menu with the points, the QR code dialog and the screens the entries open.
 * Each opened screen is found with steps.top, then finished, and host.settle runs before the next
 * tap, so the main screen is on top again.
 */
package com.dalrevex.qhapp.fragment;

import static com.dalrevex.qhapp.fragment.TabSteps.rows;
import static com.dalrevex.qhapp.fragment.TabSteps.shown;
import static com.dalrevex.qhapp.fragment.TabSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.dalrevex.qhapp.AppHost;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.app.WebViewActivity;
import com.dalrevex.qhapp.app.login.LoginActivity;
import com.dalrevex.qhapp.app.user.MyUserInfoActivity;
import com.dalrevex.qhapp.app.user.SettingActivity;
import com.dalrevex.qhapp.dialog.AppShowQrCodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The my tab: the user header, the menu with its points, the QR code and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class AppMyFragmentTest {
    private final TabSteps steps = new TabSteps();

    /**
     * Uses steps.main, so openMain must have run first.
     */
    private AppMyFragment openMy() {
        steps.tap(steps.main, R.id.bottom_bar_layout_tab5);
        return steps.fragment(steps.main, AppMyFragment.class);
    }

    @Test
    public void memberMenuPointsQrCodeAndThePagesItOpens() {
        steps.logInByCode("13800000001");
        AppHomeFragment home = steps.openMain(AppHomeFragment.class);
        // Waits for the member's sign status on home, so the user's data has loaded before the tab
        // is opened.
        assertTrue(steps.waitFor(() -> "已签到".equals(text(home, R.id.user_sign_status_tv))));
        AppMyFragment my = openMy();
        View menu = my.getView().findViewById(R.id.my_rv);
        assertTrue(steps.waitFor(() -> rows(menu) == 5)); // 工作平台 is the picture above
        // The points, 125, appear in the right-hand text of row 0 once they load.
        assertTrue(steps.waitFor(() -> "125".equals(steps.rowText(menu, 0, R.id.right_text_tv))));
        assertEquals("设置", steps.rowText(menu, 4, R.id.tv_name));
        assertTrue(shown(my, R.id.working_platform_iv));
        assertEquals("小青", text(my, R.id.my_name_tv));
        assertEquals("西宁市总工会", text(my, R.id.my_org_name_tv));
        assertEquals("张三", text(my, R.id.real_name_tv));
        // With a user logged in, the login prompt is hidden.
        assertFalse(shown(my, R.id.my_login_tv));

        steps.tap(my.getView().findViewById(R.id.my_to_auth_iv));
        // The dialog opens asynchronously, so it is looked up again each time instead of being
        // kept.
        assertTrue(steps.waitFor(() -> AppHost.openDialog(AppShowQrCodeDialog.class) != null));
        ImageView code = AppHost.openDialog(AppShowQrCodeDialog.class).findViewById(R.id.dialog_show_code_iv);
        // A BitmapDrawable means the code image has been drawn into the view.
        assertTrue(steps.waitFor(() -> code.getDrawable() instanceof BitmapDrawable));
        AppHost.openDialog(AppShowQrCodeDialog.class).dismiss();

        // the member entry: a page that needs the login, opened with the user's ticket
        steps.tap(my.getView().findViewById(R.id.my_to_auth_layout));
        WebViewActivity page = steps.top(WebViewActivity.class);
        String url = page.getIntent().getStringExtra("jumpUrl");
        // The url doubles as the failure message. The endsWith check makes the ticket non-empty.
        assertTrue(url, url.contains("/h5/pages/initiate/memberCertification?ticket=") && !url.endsWith("="));
        page.finish();
        steps.host.settle();

        // Row 4 is 设置, as asserted above.
        steps.tapRow(menu, 4);
        steps.top(SettingActivity.class).finish();
        steps.host.settle();
        steps.tap(my.getView().findViewById(R.id.my_top_cl));
        steps.top(MyUserInfoActivity.class);
    }

    @Test
    public void loggedOutMyTabOffersTheLogin() {
        steps.openMain(AppHomeFragment.class);
        AppMyFragment my = openMy();
        assertTrue(steps.waitFor(() -> rows(my.getView().findViewById(R.id.my_rv)) == 5));
        // The menu still fills with five rows for a guest.
        assertTrue(shown(my, R.id.my_login_tv));
        assertFalse(shown(my, R.id.my_top_cl));
        steps.tap(my.getView().findViewById(R.id.my_login_tv));
        steps.top(LoginActivity.class);
    }
}

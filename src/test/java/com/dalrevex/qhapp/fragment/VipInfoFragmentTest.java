/*
 * Three Robolectric tests drive VipInfoFragment through a TabSteps helper. The first logs in by
 * code, opens ShowVipInfoActivity and checks the QR bitmap, the member details, the masked ID
 * number and the card-opening link. The other two open the fragment logged out inside
 * AppShowTypeFragmentActivity. One checks the login prompt and that its button leads to
 * LoginActivity. The other logs in from there, then expects the same screen back with the same
 * fragment filled in.
 */
package com.dalrevex.qhapp.fragment;

import static com.dalrevex.qhapp.fragment.TabSteps.shown;
import static com.dalrevex.qhapp.fragment.TabSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.widget.ImageView;

import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.app.AppShowTypeFragmentActivity;
import com.dalrevex.qhapp.app.WebViewActivity;
import com.dalrevex.qhapp.app.login.LoginActivity;
import com.dalrevex.qhapp.app.user.ShowVipInfoActivity;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.network.AppH5Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The member card: QR code, member details and card number, or the way to log in. */
@RunWith(RobolectricTestRunner.class)
public class VipInfoFragmentTest {
    /**
     * JUnit builds a new test instance for each test method, so every test starts with its own
     * TabSteps.
     */
    private final TabSteps steps = new TabSteps();

    @Test
    public void memberCardShowsQrCodeDetailsAndCardNumber() {
        steps.logInByCode("13800000001");
        ShowVipInfoActivity card = steps.open(ShowVipInfoActivity.class, null);
        VipInfoFragment vip = steps.fragment(card, VipInfoFragment.class);
        ImageView code = vip.getView().findViewById(R.id.vip_info_code_iv);
        // The QR image is polled with waitFor rather than checked once, because it may be set
        // after the fragment is already shown.
        assertTrue(steps.waitFor(() -> code.getDrawable() instanceof BitmapDrawable));
        assertTrue(steps.waitFor(() -> "未开通".equals(text(vip, R.id.tv_card)))); // no card yet
        assertEquals("张三", text(vip, R.id.show_name_tv));
        assertEquals("西宁市总工会", text(vip, R.id.show_union_tv));
        String id = text(vip, R.id.show_id_card_tv);
        // The ID number must be masked: a value beginning 6301, ending 1234 and holding at least
        // one '*' passes. Passing id as the message prints the actual text on failure.
        assertTrue(id, id.startsWith("6301") && id.endsWith("1234") && id.contains("*"));
        // The not-authenticated layout and the name row are visible together: the member has
        // details but no card yet.
        assertTrue(shown(vip, R.id.no_au_then_layout) && vip.getView().findViewById(R.id.show_name_tv).isShown());
        assertEquals("开通服务卡", text(vip, R.id.to_authen_vip_tv));

        steps.tap(vip.getView().findViewById(R.id.to_authen_vip_tv));
        // The test asserts only the prefix of jumpUrl, so text appended after OPENING_CARD_URL
        // does not break it.
        assertTrue(steps.top(WebViewActivity.class).getIntent().getStringExtra("jumpUrl")
                .startsWith(AppH5Config.OPENING_CARD_URL));
    }

    @Test
    public void loggedOutMemberCardAsksForTheLogin() {
        // The fromType extra set to FROM_TYPE_VIP is given when the generic screen opens, and
        // steps.fragment then finds VipInfoFragment in it.
        Intent extras = new Intent().putExtra(AppConfig.fromType, AppConfig.FROM_TYPE_VIP);
        AppShowTypeFragmentActivity screen = steps.open(AppShowTypeFragmentActivity.class, extras);
        VipInfoFragment vip = steps.fragment(screen, VipInfoFragment.class);
        assertEquals("您还未登录\n登录后才能享受更多福利～", text(vip, R.id.center_desc_tv));
        assertEquals("暂无", text(vip, R.id.tv_card));
        steps.tap(vip.getView().findViewById(R.id.center_go_btn));
        steps.top(LoginActivity.class);
    }

    @Test
    public void loggingInFromTheMemberCardShowsTheQrCode() {
        Intent extras = new Intent().putExtra(AppConfig.fromType, AppConfig.FROM_TYPE_VIP);
        AppShowTypeFragmentActivity screen = steps.open(AppShowTypeFragmentActivity.class, extras);
        VipInfoFragment vip = steps.fragment(screen, VipInfoFragment.class);
        steps.tap(vip.getView().findViewById(R.id.center_go_btn));
        // The login runs on the LoginActivity the go button opened, not on a new one, so finishing
        // it leads back to screen.
        steps.logInByCode(steps.top(LoginActivity.class), "13800000001");
        // The test waits until the original screen is on top again, then reads from the same vip
        // instance, so the name must have been refreshed in place.
        assertTrue(steps.waitFor(() -> steps.host.top() == screen));
        assertEquals("张三", text(vip, R.id.show_name_tv));
        ImageView code = vip.getView().findViewById(R.id.vip_info_code_iv);
        assertTrue(steps.waitFor(() -> code.getDrawable() instanceof BitmapDrawable));
    }
}

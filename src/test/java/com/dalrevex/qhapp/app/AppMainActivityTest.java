package com.dalrevex.qhapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.qhapp.AppHost;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.app.login.LoginActivity;
import com.dalrevex.qhapp.backend.BackendStandIn;
import com.dalrevex.qhapp.base.AppBaseFragment;
import com.dalrevex.qhapp.dialog.AppHintDialog;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.fragment.AppHomeFragment;
import com.dalrevex.qhapp.fragment.AppMatrixFragment;
import com.dalrevex.qhapp.fragment.AppMyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen: five tabs, the login gate, the results its children return, back to exit. */
@RunWith(RobolectricTestRunner.class)
public class AppMainActivityTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own host, which close()
     * shuts after it.
     */
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }
    /**
     * This is set only by open(), and shown, tap and label all read it, so a test must call open()
     * before using them.
     */
    private AppMainActivity main;

    @Before
    public void start() {
        BackendStandIn.start();
        PreferenceUtil.getInstance().saveBoolean(AppConfig.appAgreementKey, true);
    }

    private void open() {
        main = (AppMainActivity) host.start(new Intent(host.app(), AppMainActivity.class));
        // The screen counts as ready only once the home fragment is the visible AppBaseFragment,
        // which can take many looper runs.
        assertTrue(host.runUntil(60000, () -> shown() instanceof AppHomeFragment));
    }

    /**
     * Returns the first non-hidden AppBaseFragment in fragment-manager order, or null if none;
     * other fragment types, such as library ones, are skipped.
     */
    private Fragment shown() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppBaseFragment && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private void tap(int id) {
        click(main.findViewById(id));
    }

    /** A tap, after the app's 500 ms guard against double taps. */
    private void click(View view) {
        host.beforeTap();
        view.performClick();
        // Running 300 ms lets the work the click posted, such as fragment switches or dialogs,
        // finish before the test asserts.
        host.run(300);
    }

    private TextView label(int bar) {
        // Each bottom-bar tab layout has its own name_text, so the label is looked up inside the
        // given tab, not across the screen.
        return main.findViewById(bar).findViewById(R.id.name_text);
    }

    private void back() {
        // Calling onKeyDown directly tests the activity's own back handling, and settle runs what
        // it posts, such as the toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.settle();
    }

    @Test
    public void tabsSwitchFragmentsAndTwoBacksExit() {
        open();
        tap(R.id.bottom_bar_layout_tab1);
        assertTrue(shown() instanceof AppMatrixFragment);
        // Colours are ARGB ints with full alpha: the tab in use is red, the others grey.
        assertEquals(0xFFE51206, label(R.id.bottom_bar_layout_tab1).getCurrentTextColor()); // the tab in use
        assertEquals(0xFF999999, label(R.id.bottom_bar_layout_tab5).getCurrentTextColor());
        tap(R.id.bottom_bar_layout_tab5);
        assertTrue(shown() instanceof AppMyFragment);
        tap(R.id.show_center_img);
        assertTrue(shown() instanceof AppHomeFragment);

        back();
        // The first back only warns and leaves the screen open; the second, sent without waiting,
        // finishes it.
        assertEquals("再按一次退出APP", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
        // 4100 is the same code the test below returns from a child to close the main screen.
        assertEquals(4100, shadowOf(main).getResultCode());
    }

    @Test
    public void tabThatNeedsLoginAsksForItAndTheLoginResultRefreshesTheShownTab() {
        open();
        tap(R.id.bottom_bar_layout_tab5);
        // Tab 5 is shown first so the test can later check that the login result refreshes that
        // tab and does not switch away from it.
        tap(R.id.bottom_bar_layout_tab2); // 阵地 needs a login
        Dialog gate = AppHost.openDialog(AppHintDialog.class);
        assertEquals("您尚未登录，请前往登录！", ((TextView) gate.findViewById(R.id.body_textview)).getText().toString());
        gate.findViewById(R.id.rightButton).performClick();
        // settle lets the login screen start before host.top() reads it.
        host.settle();
        LoginActivity login = (LoginActivity) host.top();
        // The title text serves as the sign that the login screen has set up its views.
        assertTrue(host.runUntil(60000, () -> "登录".contentEquals(
                ((TextView) login.findViewById(R.id.top_title_center_tv)).getText()))); // its views are set up

        click(login.findViewById(R.id.login_change_tv)); // SMS code
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        click(login.findViewById(R.id.get_code_tv));
        assertTrue(host.runUntil(60000, () -> BackendStandIn.start().smsCode("13800000001") != null));
        ((EditText) login.findViewById(R.id.et_code)).setText(BackendStandIn.start().smsCode("13800000001"));
        ((CheckBox) login.findViewById(R.id.login_account_cb)).setChecked(true);
        click(login.findViewById(R.id.login_btn));
        // The main screen returning to the top means login finished and its result was delivered;
        // the My tab must still be shown and then get its name filled by the refresh.
        assertTrue(host.runUntil(60000, () -> host.top() == main)); // back with 4101
        assertTrue(shown() instanceof AppMyFragment);
        assertTrue(host.runUntil(60000, () -> "小青".contentEquals(
                ((TextView) shown().getView().findViewById(R.id.my_name_tv)).getText())));
    }

    @Test
    public void childReturning4100ClosesTheMainScreen() {
        open();
        tap(R.id.bottom_bar_layout_tab4); // 商城 needs a login too
        AppHost.openDialog(AppHintDialog.class).findViewById(R.id.rightButton).performClick();
        host.settle();
        LoginActivity login = (LoginActivity) host.top();
        // Instead of logging in, the test ends the login screen itself with 4100, so only the main
        // screen's result handling is exercised.
        login.setResult(4100);
        login.finish();
        host.settle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void refusedTokenOnStartAsksForLoginAgain() {
        PreferenceUtil.getInstance().saveString(AppConfig.tokenSaveKey, "expired");
        PreferenceUtil.getInstance().saveString("manufacturerId", "m-1");
        PreferenceUtil.getInstance().saveString("push_deviceName", "Xiaomi");
        open();
        assertTrue(host.runUntil(60000, () -> AppHost.openDialog(AppHintDialog.class) != null));
        assertEquals("您尚未登录，请前往登录！",
                ((TextView) AppHost.openDialog(AppHintDialog.class).findViewById(R.id.body_textview)).getText().toString());
        // Reading with default "" passes whether the refusal removed the token key or stored an
        // empty string.
        assertEquals("", PreferenceUtil.getInstance().getString(AppConfig.tokenSaveKey, ""));
    }
}

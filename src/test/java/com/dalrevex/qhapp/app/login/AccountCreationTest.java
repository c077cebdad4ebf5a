/*
 * Drives RegisterForgetActivity in its register, forgotten-password and change-password modes, and
 * BindPhoneActivity after a WeChat login, through AccountSteps against the backend's accounts.
 * Success shows up as the login screen finishing with result code 4101 and as the token and
 * account saved in PreferenceUtil. fill() is the shared form step: it asks for an SMS code, waits
 * for the countdown, then types the code that the backend issued for the number on screen and the
 * same password twice. Rule failures are checked in the order the screen tests them, and no
 * loading dialog appearing means no request was sent.
 */
package com.dalrevex.qhapp.app.login;

import static com.dalrevex.qhapp.app.AccountSteps.PASSWORD;
import static com.dalrevex.qhapp.app.AccountSteps.PASSWORD_RULE;
import static com.dalrevex.qhapp.app.AccountSteps.dialogText;
import static com.dalrevex.qhapp.app.AccountSteps.shown;
import static com.dalrevex.qhapp.app.AccountSteps.text;
import static com.dalrevex.qhapp.app.AccountSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.qhapp.AppHost;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.app.AccountSteps;
import com.dalrevex.qhapp.app.user.UserAccountSecureActivity;
import com.dalrevex.qhapp.base.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register, forgotten and changed password (RegisterForgetActivity), bind phone (BindPhoneActivity). */
@RunWith(RobolectricTestRunner.class)
public class AccountCreationTest {
    /**
     * Shared helpers, plus host and backend access, for the tests in this class.
     */
    private final AccountSteps user = new AccountSteps();
    private final PreferenceUtil prefs = PreferenceUtil.getInstance();

    /**
     * A null phone leaves et_phone as the screen set it up, which is what the change-password mode
     * needs.
     */
    private void fill(RegisterForgetActivity screen, String phone, String password) {
        if (phone != null) {
            user.type(screen, R.id.et_phone, phone);
        }
        user.tap(screen, R.id.tv_get_code);
        // "180s" on the code button means the SMS request succeeded and the countdown started, so
        // the backend has a code for the number.
        assertTrue(user.waitFor(() -> "180s".equals(text(screen, R.id.tv_get_code))));
        // Reads the phone back from et_phone rather than from the argument, so the null case still
        // looks up the code for the number the screen holds.
        user.type(screen, R.id.et_code, user.backend.smsCode(text(screen, R.id.et_phone)));
        user.type(screen, R.id.et_pwd, password);
        user.type(screen, R.id.et_confirm_pwd, password);
    }

    @Test
    public void registrationLogsInWithItsTokenSaved() {
        LoginActivity login = user.open(LoginActivity.class, null);
        RegisterForgetActivity register = user.tapTo(login, R.id.login_register, RegisterForgetActivity.class);
        assertEquals("注册", text(register, R.id.register_btn));
        fill(register, "13900000021", PASSWORD);
        // The agreement box must be ticked, or registration stops with a toast.
        user.tick(register, R.id.register_cb);
        user.tap(register, R.id.register_btn);

        // Registering also closes the login screen that led there.
        assertTrue(user.waitFor(login::isFinishing));
        // 4101 is the result code every successful login path in these tests leaves on the login
        // screen.
        assertEquals(4101, shadowOf(login).getResultCode());
        assertFalse(prefs.getString(AppConfig.tokenSaveKey, "").isEmpty());
        assertEquals("13900000021", prefs.getString(AppConfig.accountSaveKey, ""));
    }

    @Test
    public void forgottenThenChangedPassword() {
        LoginActivity login = user.open(LoginActivity.class, null);
        RegisterForgetActivity forget = user.tapTo(login, R.id.login_forget, RegisterForgetActivity.class);
        assertEquals("忘记密码", text(forget, R.id.top_title_center_tv));
        assertEquals("确定", text(forget, R.id.register_btn));
        // The forgotten-password mode has no agreement box.
        assertFalse(shown(forget, R.id.register_cb));
        fill(forget, "13800000004", "Qh@654321");
        user.tap(forget, R.id.register_btn);
        assertTrue(user.waitFor(forget::isFinishing));
        // Logging in with the new password proves the reset took effect.
        user.logIn("13800000004", "Qh@654321");

        UserAccountSecureActivity secure = user.open(UserAccountSecureActivity.class, null);
        // The head row of the account security screen opens the change-password mode.
        RegisterForgetActivity change = user.tapTo(secure, R.id.my_info_head_cl, RegisterForgetActivity.class);
        assertEquals("修改密码", text(change, R.id.top_title_center_tv));
        // The logged-in number is shown as a hint, and the phone field is hidden.
        assertEquals("13800000004", text(change, R.id.tv_hint_phone));
        assertFalse(shown(change, R.id.et_phone));
        fill(change, null, "Qh@987654");
        user.tap(change, R.id.register_btn);
        assertTrue(user.waitFor(change::isFinishing));
        assertEquals("密码修改成功", toast());
    }

    @Test
    public void passwordRulesAndAWrongCodeKeepTheScreen() {
        // Opens the register mode directly: the title "注册" with fromType "0".
        Intent extras = new Intent().putExtra(AppConfig.bundleTitle, "注册").putExtra(AppConfig.fromType, "0");
        RegisterForgetActivity register = user.open(RegisterForgetActivity.class, extras);
        user.type(register, R.id.et_phone, "13900000023");
        // The code was never issued, so only the backend can refuse it.
        user.type(register, R.id.et_code, "123456");
        // Starts with a lowercase letter, so the password rule refuses it once the agreement box
        // is ticked.
        user.type(register, R.id.et_pwd, "qh@123456");
        user.type(register, R.id.et_confirm_pwd, "Qh@123457");
        // The button is enabled even though the input is bad; the checks run on tap.
        assertTrue(register.findViewById(R.id.register_btn).isEnabled());
        assertEquals("请勾选同意《用户服务协议》", user.tapToast(register, R.id.register_btn));
        user.tick(register, R.id.register_cb);
        assertEquals(PASSWORD_RULE, user.tapToast(register, R.id.register_btn));
        user.type(register, R.id.et_pwd, PASSWORD);
        assertEquals("两次密码输入不一致", user.tapToast(register, R.id.register_btn));
        // No loading dialog appeared, so none of the taps above sent a request.
        assertNull(AppHost.openDialog());

        user.type(register, R.id.et_confirm_pwd, PASSWORD);
        user.tap(register, R.id.register_btn);
        // With every local check passed, the request goes out and the backend refuses the unissued
        // code.
        assertTrue(user.waitFor(() -> "验证码错误或已过期".equals(toast())));
        assertFalse(register.isFinishing());
        assertEquals("", prefs.getString(AppConfig.tokenSaveKey, ""));
    }

    @Test
    public void weChatLoginWithoutAPhoneBindsOneThenLogsInDirectly() {
        user.weChatInstalled();
        LoginActivity login = user.open(LoginActivity.class, null);
        // Without the box ticked, the WeChat button only shows a toast.
        assertEquals("请先勾选我已阅读并同意《服务条款》和《隐私声明》", user.tapToast(login, R.id.wxChat));
        user.tick(login, R.id.login_account_cb);
        user.tap(login, R.id.wxChat);
        assertEquals("授权中...", dialogText(R.id.loading_tv));
        // The first intent sent outside targets the WeChat app's package.
        assertEquals("com.tencent.mm", user.host.outside.get(0).getComponent().getPackageName());
        user.weChatAnswers("wx-user-22"); // the app exchanges the code for the openid at WeChat's server

        // The openid has no phone yet, so the app moves to the bind screen.
        BindPhoneActivity bind = user.top(BindPhoneActivity.class);
        user.type(bind, R.id.bind_et_phone, "13900000022");
        user.tap(bind, R.id.tv_get_code);
        assertTrue(user.waitFor(() -> "180s".equals(text(bind, R.id.tv_get_code))));
        // The finish button stays disabled until a code is typed.
        assertFalse(bind.findViewById(R.id.bind_finish_btn).isEnabled());
        user.type(bind, R.id.bind_et_code, user.backend.smsCode("13900000022"));
        assertTrue(bind.findViewById(R.id.bind_finish_btn).isEnabled());
        user.tap(bind, R.id.bind_finish_btn);

        assertTrue(user.waitFor(login::isFinishing));
        assertEquals(4101, shadowOf(login).getResultCode());
        assertEquals("13900000022", prefs.getString(AppConfig.accountSaveKey, ""));
        assertFalse(prefs.getString(AppConfig.tokenSaveKey, "").isEmpty());

        // the same WeChat user again: its openid is bound now
        LoginActivity again = user.open(LoginActivity.class, null);
        user.tick(again, R.id.login_account_cb);
        user.tap(again, R.id.wxChat);
        user.weChatAnswers("wx-user-22");
        assertTrue(user.waitFor(again::isFinishing));
        assertEquals(4101, shadowOf(again).getResultCode());
    }
}

/*
 * Covers LoginActivity's password, SMS-code and fingerprint logins and its input checks, driven
 * through AccountSteps against the backend's accounts. A successful login finishes the screen with
 * result code 4101 and leaves the token, auid and account in PreferenceUtil, with the user info
 * loaded into UnionApplication. Failures keep the screen open with the token empty. The SMS test
 * moves the main looper's clock forward to run the countdown. Checks that fail before any request
 * show no loading dialog and leave the backend without an issued code.
 */
package com.dalrevex.qhapp.app.login;

import static com.dalrevex.qhapp.app.AccountSteps.PASSWORD;
import static com.dalrevex.qhapp.app.AccountSteps.PASSWORD_RULE;
import static com.dalrevex.qhapp.app.AccountSteps.shown;
import static com.dalrevex.qhapp.app.AccountSteps.text;
import static com.dalrevex.qhapp.app.AccountSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.qhapp.AppHost;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.app.AccountSteps;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.base.AppConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Shared helpers and backend access for the tests in this class.
     */
    private final AccountSteps user = new AccountSteps();
    private final PreferenceUtil prefs = PreferenceUtil.getInstance();

    @Test
    public void passwordLoginSavesTheSessionAndAnswers4101() {
        LoginActivity login = user.logIn("13800000003", PASSWORD);

        assertEquals("短信验证码登录", text(login, R.id.login_change_tv)); // it starts in password mode
        assertEquals(4101, shadowOf(login).getResultCode());
        assertEquals("登录成功！", toast());
        assertFalse(prefs.getString(AppConfig.tokenSaveKey, "").isEmpty());
        // U1003 is the auid that the backend gives this number.
        assertEquals("U1003", prefs.getString(AppConfig.auidSaveKey, ""));
        assertEquals("13800000003", prefs.getString(AppConfig.accountSaveKey, ""));
        // The nickname comes from the user info that the login loaded into the application.
        assertEquals("游客乙", UnionApplication.getInstance().getAppUserInfo().getNickname());
    }

    @Test
    public void smsCodeLoginCountsDown181SecondsAndLogsInANewNumber() {
        LoginActivity login = user.open(LoginActivity.class, null);
        // Switches from the password mode to the SMS mode.
        user.tap(login, R.id.login_change_tv);
        assertTrue(shown(login, R.id.login_code_ll));
        assertFalse(shown(login, R.id.login_pwd_ll));
        user.type(login, R.id.et_phone, "13900000011");
        user.tap(login, R.id.get_code_tv);
        assertTrue(user.waitFor(() -> "180s".equals(text(login, R.id.get_code_tv))));
        assertEquals("获取短信成功，请查收！", toast());
        // The button stays disabled while the countdown runs.
        assertFalse(login.findViewById(R.id.get_code_tv).isEnabled());
        // 175 of the 180 seconds pass; because each tick is posted only after the previous one
        // ran, the button still shows a single-digit count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(175));
        assertTrue(text(login, R.id.get_code_tv).matches("\\ds"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // each tick is posted after the last ran
        // After 185 seconds in total the countdown has ended and the button offers to ask again.
        assertEquals("重新获取", text(login, R.id.get_code_tv));
        assertTrue(login.findViewById(R.id.get_code_tv).isEnabled());

        user.type(login, R.id.et_code, user.backend.smsCode("13900000011"));
        user.tick(login, R.id.login_account_cb);
        user.tap(login, R.id.login_btn);
        assertTrue(user.waitFor(login::isFinishing));
        assertEquals(4101, shadowOf(login).getResultCode());
        assertEquals("13900000011", prefs.getString(AppConfig.accountSaveKey, ""));
    }

    @Test
    public void fingerprintLoginLogsInTheSavedAccount() {
        // Gives the test a fingerprint sensor whose outcome it controls.
        ShadowFingerprintManager sensor = user.fingerprintSensor();
        prefs.saveBoolean(AppConfig.fingerprintVerifyKey, true);
        // A saved account with fingerprint login enabled makes the screen show the fingerprint
        // panel in place of the account form.
        prefs.saveString(AppConfig.accountSaveKey, "13800000002");
        prefs.saveString(AppConfig.auidSaveKey, "U1002");
        LoginActivity login = user.open(LoginActivity.class, null);
        assertTrue(shown(login, R.id.login_fingerprint_col));
        assertFalse(shown(login, R.id.login_account_col));
        // The number is masked: its first three and last four digits, with four asterisks between
        // them.
        assertEquals("138****0002", text(login, R.id.login_fingerprint_tv));

        user.tap(login, R.id.login_fingerprint_verification_iv);
        // A passing fingerprint logs in the saved account without a password.
        sensor.authenticationSucceeds();
        assertTrue(user.waitFor(login::isFinishing));
        assertEquals(4101, shadowOf(login).getResultCode());
        assertFalse(prefs.getString(AppConfig.tokenSaveKey, "").isEmpty());
        // Fingerprint login stays enabled after use.
        assertTrue(prefs.getBoolean(AppConfig.fingerprintVerifyKey, false));
    }

    @Test
    public void harmlessMistakesShowTheirMessageAndSendNothing() {
        LoginActivity login = user.open(LoginActivity.class, null);
        user.tap(login, R.id.login_change_tv);
        // An empty phone is refused before anything is sent.
        assertEquals("请输入您的手机号码", user.tapToast(login, R.id.get_code_tv));
        // Ten digits is too short to be a phone number.
        user.type(login, R.id.et_phone, "1390000001");
        assertEquals("请输入正确的手机号码", user.tapToast(login, R.id.get_code_tv));

        user.type(login, R.id.et_phone, "13900000012");
        user.type(login, R.id.et_code, "12");
        // The button is enabled with a two-digit code; the checks run on tap.
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        assertEquals("请先勾选我已阅读并同意《服务条款》和《隐私声明》", user.tapToast(login, R.id.login_btn));
        user.tick(login, R.id.login_account_cb);
        // With the box ticked, the two-digit code is refused as if none had been entered.
        assertEquals("请输入短信验证码", user.tapToast(login, R.id.login_btn));

        user.tap(login, R.id.login_change_tv);
        // No capital letter or symbol, so the password rule refuses it.
        user.type(login, R.id.et_pwd, "qh123456");
        assertEquals(PASSWORD_RULE, user.tapToast(login, R.id.login_btn));

        assertNull(AppHost.openDialog()); // every request shows the loading dialog
        // The backend never issued a code for the number.
        assertNull(user.backend.smsCode("13900000012"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongPasswordKeepsTheScreenAndSavesNothing() {
        LoginActivity login = user.open(LoginActivity.class, null);
        user.type(login, R.id.et_phone, "13800000003");
        // The right number with a wrong password.
        user.type(login, R.id.et_pwd, "Qh@000000");
        user.tick(login, R.id.login_account_cb);
        user.tap(login, R.id.login_btn);
        // The backend refuses the login, and the toast shows its message.
        assertTrue(user.waitFor(() -> "账号或密码错误".equals(toast())));
        assertFalse(login.isFinishing());
        assertEquals("", prefs.getString(AppConfig.tokenSaveKey, ""));
    }
}

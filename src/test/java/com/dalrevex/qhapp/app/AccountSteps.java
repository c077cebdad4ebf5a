package com.dalrevex.qhapp.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.qhapp.AppHost;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.app.login.LoginActivity;
import com.dalrevex.qhapp.backend.BackendStandIn;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.wxapi.WXEntryActivity;
import com.dalrevex.qhapp.wxapi.WxPayAndShare;

import java.util.function.BooleanSupplier;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What a user does on the account screens: open one, type, tick, tap, read, and log in. */
public class AccountSteps {
    public static final String PASSWORD = "Qh@123456";
    public static final String PASSWORD_RULE = "密码要求8-20位且必须包含数字，小写字母，大写字母，特殊符号（包括!@#$%^&*,.）";
    public final AppHost host = new AppHost();
    public final BackendStandIn backend = BackendStandIn.start();
    /** The app ignores a tap within 500 ms of the last one, whichever screen or test made it. */

    public AccountSteps() {
        // Saved as agreed, so that a start does not stop at the agreement dialog before the screen
        // under test.
        PreferenceUtil.getInstance().saveBoolean(AppConfig.appAgreementKey, true);
    }

    /** Starts a screen and waits until it has set up its views (after the SM4 page has loaded). */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Class<T> screen, Intent extras) {
        Intent intent = new Intent(host.app(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        T activity = (T) host.start(intent);
        // An empty title means the screen has not set up its views yet. The assert fails if the
        // title stays empty for 15 s.
        assertTrue(waitFor(() -> text(activity, R.id.top_title_center_tv).length() > 0));
        return activity;
    }

    /** The screen on top once it has set up its views. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> screen) {
        // Both checks are needed: right after a tap, the top can still be the previous screen, or
        // the new one before its title is set.
        assertTrue(waitFor(() -> screen.isInstance(host.top())
                && text(host.top(), R.id.top_title_center_tv).length() > 0));
        return (T) host.top();
    }

    public boolean waitFor(BooleanSupplier done) {
        // The limit is 15 s. It returns false on timeout rather than throwing, so callers wrap it
        // in assertTrue.
        return host.runUntil(15000, done);
    }

    public static String text(Activity screen, int id) {
        // Throws if the id is not on the screen or is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A text of the dialog on screen. */
    public static String dialogText(int id) {
        return ((TextView) AppHost.openDialog().findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public void tick(Activity screen, int id) {
        ((CheckBox) screen.findViewById(id)).setChecked(true);
    }

    /** A tap, 520 ms or more after the last. */
    public void tap(View view) {
        host.tap(view);
    }

    public void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** Taps; the toast the tap shows. */
    public String tapToast(Activity screen, int id) {
        tap(screen, id);
        return toast();
    }

    /** Taps; the screen the tap opens. */
    public <T extends Activity> T tapTo(Activity screen, int id, Class<T> next) {
        tap(screen, id);
        return top(next);
    }

    /** Taps a button or a row of the dialog on screen. */
    public void tapDialog(int id, int row) {
        Dialog dialog = AppHost.openDialog();
        View view = dialog.findViewById(id);
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            // Only a ListView uses row: its row view comes from the adapter. For any other view,
            // row is ignored.
            view = list.getAdapter().getView(row, null, list);
        }
        tap(view);
    }

    /** Logs in by password on the login screen, which then closes. */
    public LoginActivity logIn(String phone, String password) {
        return logIn(open(LoginActivity.class, null), phone, password);
    }

    /** Logs in by password on a login screen the app has opened, which then closes. */
    public LoginActivity logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, password);
        // The box is ticked before the login tap, along with the typed fields.
        tick(login, R.id.login_account_cb);
        tap(login, R.id.login_btn);
        // Success means the login screen finishes. A refused login leaves it open, and this assert
        // fails after 15 s.
        assertTrue(waitFor(login::isFinishing));
        return login;
    }

    /** Logs in with an SMS code; a new number gets an account. */
    public void logInByCode(String phone) {
        logInByCode(open(LoginActivity.class, null), phone);
    }

    /** Logs in with an SMS code on a login screen the app has opened, which then closes. */
    public void logInByCode(LoginActivity login, String phone) {
        // Switches to SMS code login before anything is typed.
        tap(login, R.id.login_change_tv);
        type(login, R.id.et_phone, phone);
        tap(login, R.id.get_code_tv);
        assertTrue(waitFor(() -> backend.smsCode(phone) != null));
        type(login, R.id.et_code, backend.smsCode(phone));
        tick(login, R.id.login_account_cb);
        tap(login, R.id.login_btn);
        assertTrue(waitFor(login::isFinishing));
    }

    /** WeChat is installed: a request to it starts its launcher screen (outside the app). */
    public void weChatInstalled() {
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager packages = shadowOf(host.app().getPackageManager());
        // The launcher activity and its MAIN/LAUNCHER filter are both needed for WeChat to resolve
        // as installed.
        packages.addActivityIfNotPresent(launcher);
        packages.addIntentFilterForActivity(launcher, filter);
        // the app's one WeChat client, made again for this test's application
        ReflectionHelpers.setStaticField(WxPayAndShare.class, "instance", null);
    }

    /** WeChat's answer to a login request: this WeChat user allowed it, with a code WeChat's server knows. */
    public void weChatAnswers(String weChatUser) {
        host.start(new Intent(host.app(), WXEntryActivity.class).putExtra("wx_resp_type", "auth")
                .putExtra("wx_resp_err_code", 0).putExtra("wx_resp_code", backend.weChatCode(weChatUser)));
    }

    /** A device with one enrolled fingerprint. */
    public ShadowFingerprintManager fingerprintSensor() {
        ShadowFingerprintManager sensor = Shadow.extract(host.app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // Both are set: the hardware is detected and one fingerprint is enrolled.
        sensor.setDefaultFingerprints(1);
        return sensor;
    }
}

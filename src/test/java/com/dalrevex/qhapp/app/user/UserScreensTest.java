/*
 * Drives the user screens through AccountSteps, which logs in, opens screens, taps views and
 * dialogs, and waits on the app. openedPage taps a row, takes the H5 screen that tap opened from
 * the top of the stack, finishes it and returns the URL it was given. Because the calling screen
 * is back on top afterwards, one settings or security screen can check several pages in turn. The
 * tests cover settings, profile edits, an avatar cropped and uploaded, WeChat binding and
 * unbinding, and a token the backend rejects.
 */
package com.dalrevex.qhapp.app.user;

import static com.dalrevex.qhapp.app.AccountSteps.PASSWORD;
import static com.dalrevex.qhapp.app.AccountSteps.dialogText;
import static com.dalrevex.qhapp.app.AccountSteps.shown;
import static com.dalrevex.qhapp.app.AccountSteps.text;
import static com.dalrevex.qhapp.app.AccountSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.widget.SwitchCompat;

import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.qhapp.AppHost;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.app.AccountSteps;
import com.dalrevex.qhapp.app.login.LoginActivity;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.network.AppH5Config;
import com.dalrevex.qhapp.network.HttpCacheUtil;
import com.yalantis.ucrop.UCropActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Settings, profile, account security, and a session the backend has ended. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    private final AccountSteps user = new AccountSteps();
    private final PreferenceUtil prefs = PreferenceUtil.getInstance();

    /** The H5 page a tap opened (its address), closed again. */
    private String openedPage(Activity screen, int id) {
        user.tap(screen, id);
        Activity page = user.host.top();
        // Finishing and settling puts the calling screen back on top, so the next tap on it works.
        page.finish();
        user.host.settle();
        return page.getIntent().getStringExtra(AppConfig.bundleUrlKey);
    }

    @Test
    public void settingsCheckClearSwitchShowAgreementsAndLogOut() {
        // The sensor is set up before settings opens; with a sensor present the fingerprint switch
        // row is shown, and authentication can be driven later.
        ShadowFingerprintManager sensor = user.fingerprintSensor();
        user.logIn("13800000003", PASSWORD);
        // A cache entry is written first, so the size shown is not zero before clearing.
        HttpCacheUtil.getHttpCacheUtil().saveCacheData(user.host.app(), "home", "{\"list\":[]}");
        SettingActivity settings = user.open(SettingActivity.class, null);
        assertNotEquals("0 B", text(settings, R.id.tv_cache));
        assertTrue(shown(settings, R.id.right_switch_compat));
        assertTrue(shown(settings, R.id.exit_btn_view));

        user.tap(settings, R.id.view_check);
        assertTrue(user.waitFor(() -> "已是最新版本".equals(toast())));
        user.tap(settings, R.id.view_cache);
        assertEquals("0 B", text(settings, R.id.tv_cache));
        // Clearing deletes the saved entry, so reading it back gives an empty string.
        assertEquals("", HttpCacheUtil.getHttpCacheUtil().readCacheData(user.host.app(), "home"));

        user.tap(settings, R.id.right_switch_compat_tv);
        // The switch turns on only after the sensor reports success, and the choice is saved under
        // fingerprintVerifyKey.
        sensor.authenticationSucceeds();
        assertTrue(((SwitchCompat) settings.findViewById(R.id.right_switch_compat)).isChecked());
        assertTrue(prefs.getBoolean(AppConfig.fingerprintVerifyKey, false));

        assertEquals(AppH5Config.App_ZC_XX, openedPage(settings, R.id.tv_privacy));
        assertEquals(AppH5Config.App_YS_XX, openedPage(settings, R.id.tv_ysxx));

        user.tap(settings, R.id.exit_btn);
        assertEquals("确认退出登录?", dialogText(R.id.body_textview));
        // Confirming logout finishes the screen, clears the saved token and drops the in-memory
        // user.
        user.tapDialog(R.id.rightButton, 0);
        assertTrue(settings.isFinishing());
        assertEquals("", prefs.getString(AppConfig.tokenSaveKey, ""));
        assertNull(UnionApplication.getInstance().getAppUserInfo());
    }

    @Test
    public void profileShowsTheUserAndEditsItsFields() {
        user.logInByCode("13900000041");
        MyUserInfoActivity profile = user.open(MyUserInfoActivity.class, null);
        assertEquals("用户0041", text(profile, R.id.my_in_nc_tv));
        assertTrue(shown(profile, R.id.my_in_ra_cl));

        // tapTo taps the row and waits for UpdateInfoActivity; its title names the field being
        // edited.
        UpdateInfoActivity update = user.tapTo(profile, R.id.my_in_ra_cl, UpdateInfoActivity.class);
        assertEquals("姓名", text(update, R.id.top_title_center_tv));
        user.type(update, R.id.update_et, "王五");
        user.tap(update, R.id.top_title_right_text_tv);
        // Saving sends the new name and finishes the editor once the request returns; the profile
        // row then shows it.
        assertTrue(user.waitFor(update::isFinishing));
        assertEquals(4133, shadowOf(update).getResultCode());
        assertEquals("王五", text(profile, R.id.my_in_ra_tv));

        user.tap(profile, R.id.my_in_sex_cl);
        // Row 1 of the list dialog picks the second option, shown as 女 once the update returns.
        user.tapDialog(R.id.dialog_have_listview, 1);
        assertTrue(user.waitFor(() -> "女".equals(text(profile, R.id.my_in_sex_tv))));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // uCrop's crop needs real bitmaps
    public void avatarIsPickedCroppedSquareAndUploaded() throws Exception {
        user.logInByCode("13900000042");
        MyUserInfoActivity profile = user.open(MyUserInfoActivity.class, null);
        // An 800 x 600 PNG is not square, so the crop has to change its shape.
        File photo = new File(user.host.app().getFilesDir(), "photo.png");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", photo);

        user.tap(profile, R.id.my_info_head_cl);
        user.tapDialog(R.id.dialog_have_listview, 1); // 相册选取
        // The album pick leaves the app as an ACTION_OPEN_DOCUMENT intent recorded in
        // host.outside; the result is fed back with the file's URI.
        Intent pick = user.host.outside.get(user.host.outside.size() - 1);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        user.host.settle();
        assertTrue(user.waitFor(() -> user.host.top() instanceof UCropActivity));
        UCropActivity crop = (UCropActivity) user.host.top();
        // The crop view has to be laid out before the crop menu item can cut the bitmap.
        assertTrue(user.waitFor(() -> crop.findViewById(com.yalantis.ucrop.R.id.image_view_crop)
                .getWidth() > 0));
        crop.onOptionsItemSelected(new RoboMenuItem(com.yalantis.ucrop.R.id.menu_crop));

        // The upload is done once the user info holds a non-empty avatar URL; the image read from
        // that URL must be square and at most 500 px wide.
        assertTrue(user.waitFor(() -> !UnionApplication.getInstance().getAppUserInfo().getAvatar().isEmpty()));
        BufferedImage avatar = ImageIO.read(new URL(UnionApplication.getInstance().getAppUserInfo().getAvatar()));
        assertEquals(avatar.getWidth(), avatar.getHeight());
        assertTrue(avatar.getWidth() <= 500);
    }

    @Test
    public void accountSecurityBindsAndUnbindsWeChatAndOpensItsPages() {
        user.weChatInstalled();
        user.logInByCode("13900000051");
        UserAccountSecureActivity secure = user.open(UserAccountSecureActivity.class, null);
        assertTrue(user.waitFor(() -> "绑定微信".equals(text(secure, R.id.my_bind_wx_tv))));
        assertTrue(shown(secure, R.id.my_bind_hint_tv));

        user.tap(secure, R.id.my_wx_bind_cl);
        // Binding shows a loading dialog until WeChat answers; weChatAnswers completes the
        // authorisation with that user id.
        assertEquals("授权中...", dialogText(R.id.loading_tv));
        user.weChatAnswers("wx-user-51");
        assertTrue(user.waitFor(() -> "解除微信绑定".equals(text(secure, R.id.my_bind_wx_tv))));
        assertEquals("绑定成功", toast());
        assertFalse(shown(secure, R.id.my_bind_hint_tv));
        user.tap(secure, R.id.my_wx_bind_cl);
        // Tapping the same row when bound unbinds, and the label returns to the bind text.
        assertTrue(user.waitFor(() -> "绑定微信".equals(text(secure, R.id.my_bind_wx_tv))));
        assertEquals("解绑成功", toast());

        assertEquals(AppH5Config.CHANGE_MOBILE, openedPage(secure, R.id.my_info_nc_cl));
        assertEquals(AppH5Config.CANCELLATION_URL, openedPage(secure, R.id.my_in_ra_cl));
    }

    @Test
    public void aTokenTheBackendNoLongerKnowsSendsBackToLogin() {
        // A saved token with no login behind it, so the backend does not recognise the session.
        prefs.saveString(AppConfig.tokenSaveKey, "0123456789abcdef0123456789abcdef");
        user.open(UserAccountSecureActivity.class, null);
        assertTrue(user.waitFor(() -> AppHost.openDialog() != null));
        // The backend's answer clears the saved token and shows a login prompt; confirming it
        // leads to LoginActivity.
        assertEquals("您尚未登录，请前往登录！", dialogText(R.id.body_textview));
        assertEquals("", prefs.getString(AppConfig.tokenSaveKey, ""));
        user.tapDialog(R.id.rightButton, 0);
        user.top(LoginActivity.class);
    }
}

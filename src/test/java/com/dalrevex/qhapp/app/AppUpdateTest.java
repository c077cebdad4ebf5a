package com.dalrevex.qhapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.qhapp.AppHost;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.app.user.SettingActivity;
import com.dalrevex.qhapp.backend.BackendStandIn;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.dialog.AppHintDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** App update from Settings: the version check, its dialog, the APK download and the install intent. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Before
    public void start() {
        BackendStandIn.start();
        PreferenceUtil.getInstance().saveBoolean(AppConfig.appAgreementKey, true);
    }

    private SettingActivity checkForUpdate() {
        SettingActivity settings = (SettingActivity) host.start(new Intent(host.app(), SettingActivity.class));
        // The title text shows the screen has set up its views before the click.
        assertTrue(host.runUntil(60000, () -> "设置".contentEquals(
                ((TextView) settings.findViewById(R.id.top_title_center_tv)).getText())));
        host.beforeTap();
        // No looper run follows the click, so each caller polls for the outcome.
        settings.findViewById(R.id.view_check).performClick();
        return settings;
    }

    @Test
    public void currentVersionGetsNoUpdate() {
        checkForUpdate();
        assertTrue(host.runUntil(60000, () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstallerOnceAllowed() {
        shadowOf(host.app().getPackageManager()).getInternalMutablePackageInfo(host.app().getPackageName())
                .setLongVersionCode(0);
        SettingActivity settings = checkForUpdate();
        assertTrue(host.runUntil(60000, () -> AppHost.openDialog(AppHintDialog.class) != null));
        AppHintDialog dialog = AppHost.openDialog(AppHintDialog.class);
        assertEquals("版本升级", ((TextView) dialog.findViewById(R.id.title_textview)).getText().toString());
        assertEquals("1. 修复已知问题", ((TextView) dialog.findViewById(R.id.body_textview)).getText().toString());
        dialog.findViewById(R.id.rightButton).performClick();

        // host.outside keeps intents that leave the app, in order; the first one after the
        // download is the permission request.
        assertTrue(host.runUntil(60000, () -> !host.outside.isEmpty())); // downloaded: may it install?
        Intent permission = host.outside.get(0);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, permission.getAction());
        // The grant is set before the result is delivered, so the settings screen's result
        // handling sees installs allowed.
        shadowOf(host.app().getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(settings).receiveResult(permission, Activity.RESULT_OK, null);
        host.settle();
        Intent install = host.outside.get(1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Only the end of the path is checked, since the download directory comes from the app.
        assertTrue(install.getData().getPath().endsWith("qhapp_qhapp.apk"));
    }
}

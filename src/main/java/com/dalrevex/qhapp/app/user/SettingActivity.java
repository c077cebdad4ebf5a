/*
 * Runs the settings screen, where the user opens profile and account pages, clears the HTTP cache,
 * checks for updates, reads the two agreements, switches fingerprint login and push on or off, and
 * logs out. Every click goes through onViewClick, and the right buttons of both confirmation
 * dialogs come back through onRightClicked with the click type given to backInfoDialogListener.
 * The fingerprint switch changes only in the fingerprintCallback success handler, so both turning
 * it on and turning it off need a passed fingerprint check. Row visibility depends on the login
 * token and is set only from the enrollment callbacks.
 */
package com.dalrevex.qhapp.app.user;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import cn.jpush.android.api.JPushInterface;

import com.dalrevex.fingerprint.FingerprintCallback;
import com.dalrevex.fingerprint.FingerprintVerifyManager;
import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.base.AppBaseActivity;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.dialog.AppHintDialog;
import com.dalrevex.qhapp.network.AppH5Config;
import com.dalrevex.qhapp.network.HttpCacheUtil;

public class SettingActivity extends AppBaseActivity {
    private View appStatusBarView;
    private LinearLayout backLayout;
    private TextView topTitleCenterTv;
    private View viewInfo;
    private View viewAccount;
    private TextView tvCache;
    private View viewCache;
    private TextView tvVersion;
    private View viewCheck;
    private TextView tvPrivacy;
    private TextView tvYsxx;
    private TextView exitBtn;
    private View exitBtnView;
    private TextView setFingerPrintTv;
    private TextView rightSwitchCompatTv;
    private SwitchCompat rightSwitchCompat;
    private View setFingerPrintCutLineView;
    /**
     * Built once by initFingerprintVerifyManager; the click and dialog paths check it for null
     * before starting authentication.
     */
    FingerprintVerifyManager fingerprintVerifyManager;
    /**
     * In-memory copy of the saved fingerprint-login flag; onSucceeded is the only place that flips
     * it after initView.
     */
    boolean isSaveFingerprintVerify;
    /**
     * Close-fingerprint confirmation, built lazily and reused; onSucceeded and onFailed dismiss it
     * if it is showing.
     */
    AppHintDialog hintDialog;
    /**
     * Logout confirmation, built lazily on first use and reused afterwards.
     */
    AppHintDialog logoutDialog;
    private RelativeLayout setJpushRl;
    private SwitchCompat jpushRightSwitchCompat;
    private TextView jpushRightSwitchCompatTv;
    private View setJpushLineView;
    private TextView setJpushRlTv;

    @Override
    public void initBundleData() {
        isShowAppNoHintUpdate = true;
    }

    @Override
    public void initView() {
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        backLayout = findViewById(R.id.back_layout);
        topTitleCenterTv = findViewById(R.id.top_title_center_tv);

        viewInfo = findViewById(R.id.view_info);
        viewAccount = findViewById(R.id.view_account);
        viewCache = findViewById(R.id.view_cache);
        tvCache = findViewById(R.id.tv_cache);
        viewCheck = findViewById(R.id.view_check);
        tvVersion = findViewById(R.id.tv_version);
        tvPrivacy = findViewById(R.id.tv_privacy);
        tvYsxx = findViewById(R.id.tv_ysxx);
        exitBtnView = findViewById(R.id.exit_btn_view);
        exitBtn = findViewById(R.id.exit_btn);

        setFingerPrintTv = findViewById(R.id.set_finger_print_tv);
        rightSwitchCompat = findViewById(R.id.right_switch_compat);
        rightSwitchCompatTv = findViewById(R.id.right_switch_compat_tv);
        setFingerPrintCutLineView = findViewById(R.id.set_finger_print_cut_line_view);

        setJpushRl = findViewById(R.id.set_jpush_rl);
        jpushRightSwitchCompat = findViewById(R.id.jpush_right_switch_compat);
        jpushRightSwitchCompatTv = findViewById(R.id.jpush_right_switch_compat_tv);
        setJpushLineView = findViewById(R.id.set_jpush_line_view);
        setJpushRlTv = findViewById(R.id.set_jpush_rl_tv);


        // Runs after every findViewById above because the fingerprint callbacks change the
        // visibility of these views.
        initFingerprintVerifyManager();

        // The labels over the switches take the clicks, so the SwitchCompat widgets change only
        // through setChecked in code.
        setViewClick(new View[]{backLayout, viewInfo, viewAccount, viewCache, viewCheck, tvVersion,
                tvPrivacy, tvYsxx, exitBtn, setFingerPrintTv, rightSwitchCompatTv, jpushRightSwitchCompatTv});

        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));

        topTitleCenterTv.setText("设置");
        tvVersion.setText("V 2.2.1.1");
        findViewById(R.id.title_line_tv).setVisibility(View.VISIBLE);

        tvCache.setText(HttpCacheUtil.getHttpCacheUtil().cacheSize(CTX));
        // The defaults here, false for fingerprint and true for push, must match the default read
        // again in the push click handler, or the switch and the stored state disagree on first
        // launch.
        isSaveFingerprintVerify = saveDataUtil().getBoolean(AppConfig.fingerprintVerifyKey, false);
        rightSwitchCompat.setChecked(isSaveFingerprintVerify);
        jpushRightSwitchCompat.setChecked(saveDataUtil().getBoolean(AppConfig.appJPushOpenKey, true));
    }

    @Override
    public void onViewClick(View view) {
        if (view == backLayout) {
            finish();
        } else if (view == viewInfo) {
            if (checkLogin()) {
                appStartActivityForResult(new Intent(CTX, MyUserInfoActivity.class), AppConfig.RequestCode);
            }
        } else if (view == viewAccount) {
            if (checkLogin()) {
                appStartActivityForResult(new Intent(CTX, UserAccountSecureActivity.class), AppConfig.RequestCode);
            }
        } else if (view == viewCache) {
            // The label is set to zero straight away rather than measured again after clearing.
            tvCache.setText("0 B");
            HttpCacheUtil.getHttpCacheUtil().clearSaveFile(CTX);
        } else if (view == viewCheck) {
            getAppUpdate();
        } else if (view == tvPrivacy) {
            jumpAppH5Url("用户协议", AppH5Config.App_ZC_XX);
        } else if (view == tvYsxx) {
            jumpAppH5Url("隐私协议", AppH5Config.App_YS_XX);
        } else if (view == exitBtn) {
            showLogoutDialog();
        } else if (view == rightSwitchCompatTv) {
            // Turning on requires a fingerprint check; turning off asks for confirmation first
            if (!isSaveFingerprintVerify) {
                if (fingerprintVerifyManager != null) {
                    fingerprintVerifyManager.toAuthenticate();
                }
            } else {
                showCloseFingerPrint();
            }

        } else if (view == jpushRightSwitchCompatTv) {
            // The stored flag decides the action, not the switch. For example, stored true calls
            // stopPush, saves false and unchecks the switch; the next click resumes push and saves
            // true.
            boolean isOpen = saveDataUtil().getBoolean(AppConfig.appJPushOpenKey, true);
            if (isOpen) {
                JPushInterface.stopPush(this);
            } else {
                JPushInterface.resumePush(this);
            }

            isOpen = !isOpen;
            saveDataUtil().saveBoolean(AppConfig.appJPushOpenKey, isOpen);
            jpushRightSwitchCompat.setChecked(isOpen);
        }
    }

    /**
     * The right button reports APP_TO_LOGOUT to onRightClicked; the left button does nothing
     * beyond the base handling.
     */
    private void showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new AppHintDialog.Builder()
                    .setTitle("温馨提示")
                    .setBody("确认退出登录?")
                    .setLeftData("取消")
                    .setRightData("确认")
                    .setOnClickDialog(backInfoDialogListener(AppConfig.APP_TO_LOGOUT))
                    .build(CTX);
        }
        logoutDialog.show();
    }

    @Override
    public void onLeftClicked(int clickType) {
        super.onLeftClicked(clickType);
    }

    /**
     * Logout clears the user info held by the application and closes the screen. Confirming the
     * close-fingerprint dialog does not clear the flag directly; it starts authentication, and
     * only a success flips it off.
     */
    @Override
    public void onRightClicked(int clickType) {
        super.onRightClicked(clickType);
        // 2457: logout dialog, 2456: close fingerprint dialog
        if (AppConfig.APP_TO_LOGOUT == clickType) {
            UnionApplication.getInstance().reSetQzAppUserInfo();

            finish();
        } else if (AppConfig.CLOSE_FINGER_PRINT == clickType) {
            if (fingerprintVerifyManager != null) {
                fingerprintVerifyManager.toAuthenticate();
            }
        }


    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_setting_layout;
    }

    /**
     * The manager is created once; the capability check runs here and again on every onResume.
     */
    private void initFingerprintVerifyManager() {
        if (fingerprintVerifyManager == null) {
            fingerprintVerifyManager = new FingerprintVerifyManager.Builder(this)
                    .callback(fingerprintCallback)
                    .build();
        }
        fingerprintVerifyManager.isCanAuthenticate();
    }

    /**
     * The three enrollment callbacks show or hide the fingerprint row; the result callbacks report
     * authentication outcomes.
     */
    FingerprintCallback fingerprintCallback = new FingerprintCallback() {
        @Override
        public void onHwUnavailable() {
            LogUtil.showLog("fingerprintCallback onHwUnavailable", "指纹模块不可用！");
            setShowFingerPrintView(true);
        }

        @Override
        public void onNoneEnrolled() {
            LogUtil.showLog("fingerprintCallback onNoneEnrolled", "设备未录入指纹，请添加后重试！");
            setShowFingerPrintView(true);
        }

        @Override
        public void onEnrolled() {
            LogUtil.showLog("fingerprintCallback onEnrolled", "设备已录入指纹！");
            setShowFingerPrintView(false);
        }

        @Override
        public void onSucceeded() {
            if (hintDialog != null && hintDialog.isShowing()) {
                hintDialog.dismiss();
            }
            showToast("指纹校验通过");
            // One toggle covers both directions: false becomes true when enabling from the switch,
            // and true becomes false after the close dialog's confirm.
            isSaveFingerprintVerify = !isSaveFingerprintVerify;
            rightSwitchCompat.setChecked(isSaveFingerprintVerify);

            PreferenceUtil.getInstance().saveBoolean(AppConfig.fingerprintVerifyKey, isSaveFingerprintVerify);

        }

        @Override
        public void onFailed() {
            showToast("指纹识别失败！");
            if (hintDialog != null && hintDialog.isShowing()) {
                hintDialog.dismiss();
            }
        }

        @Override
        public void onCancel() {
            showToast("用户取消指纹识别！");

        }
    };

    /**
     * The fingerprint rows need a usable sensor and a login token. isShow true or a blank token
     * hides them; for example, enrolled fingerprints but no token leaves them gone. The logout and
     * push rows depend only on the token.
     */
    private void setShowFingerPrintView(boolean isShow) {
        boolean isLogin=!StringUtils.isStringToNUll(backAppToken());
        setFingerPrintTv.setVisibility(isShow||!isLogin ? View.GONE : View.VISIBLE);
        setFingerPrintCutLineView.setVisibility(isShow||!isLogin ? View.GONE : View.VISIBLE);
        rightSwitchCompat.setVisibility(isShow||!isLogin ? View.GONE : View.VISIBLE);
        rightSwitchCompatTv.setVisibility(isShow||!isLogin ? View.GONE : View.VISIBLE);

        exitBtnView.setVisibility(isLogin? View.VISIBLE : View.GONE);
        setJpushRl.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        setJpushLineView.setVisibility(!isLogin ? View.GONE : View.VISIBLE);
    }

    /**
     * The right button reports CLOSE_FINGER_PRINT, which leads back to authentication through
     * onRightClicked.
     */
    private void showCloseFingerPrint() {
        if (hintDialog == null) {
            hintDialog = new AppHintDialog.Builder()
                    .setTitle("提示")
                    .setBody("是否要关闭指纹登陆？")
                    .setLeftData("取消")
                    .setRightData("确定")
                    .setShowLeftButton(true)
                    .setShowButtonLine(true)
                    .setOnClickDialog(backInfoDialogListener(AppConfig.CLOSE_FINGER_PRINT))
                    .build(CTX);
        }
        hintDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fingerprintVerifyManager != null) {
            fingerprintVerifyManager.isCanAuthenticate();
        }
    }
}

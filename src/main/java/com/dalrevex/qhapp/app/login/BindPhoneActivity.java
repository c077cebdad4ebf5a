/*
 * Binds a mobile number to the account after a third-party login, using the token passed in the
 * intent to authorise both requests. The user asks for an SMS code, then submits the number and
 * code; each request is tagged, and doAfterRequestSuccess routes the reply by that tag. A
 * successful code request starts a countdown that locks the resend button. A successful bind reply
 * is parsed into login data, written to preferences and the application's user info, and the
 * screen finishes with a result code. A text watcher keeps the finish button enabled only while
 * both fields have the expected lengths.
 */
package com.dalrevex.qhapp.app.login;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.CutDownTimeUtil;
import com.dalrevex.lib.toolboxlibrary.FastJsonUtils;
import com.dalrevex.lib.toolboxlibrary.IntentDataUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PasswordCheckUtil;
import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.base.AppBaseActivity;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.AppLoginDataInfo;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.MessageInfo;

/**
 * 三方登录需要绑定手机号
 */

public class BindPhoneActivity extends AppBaseActivity {

    private View appStatusBarView;
    private LinearLayout backLayout;
    private TextView topTitleCenterTv;
    private TextView tvGetCode, bindFinishBtn;//绑定


    private EditText bindEtPhone, bindEtCode;

    private CutDownTimeUtil cutDownTimeUtil;

    /**
     * Empty until initBundleData reads the intent; both requests pass it as their first argument.
     */
    private String localToken = "";
    private String localOpenId = "";

    @Override
    public void initBundleData() {
        localToken = IntentDataUtils.getStringData(getIntent(), "token");
        localOpenId = IntentDataUtils.getStringData(getIntent(), "openId");

    }

    @Override
    public void initView() {
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        backLayout = findViewById(R.id.back_layout);
        topTitleCenterTv = findViewById(R.id.top_title_center_tv);
        bindEtPhone = findViewById(R.id.bind_et_phone);
        bindEtCode = findViewById(R.id.bind_et_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        bindFinishBtn = findViewById(R.id.bind_finish_btn);
        // Both fields share the base class's textWatcher, so an edit to either one runs the same
        // enable check.
        bindEtPhone.addTextChangedListener(textWatcher);
        bindEtCode.addTextChangedListener(textWatcher);
        // Sizes the placeholder view to the status bar height, which keeps the custom title bar
        // below the status bar.
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        topTitleCenterTv.setText("绑定手机号");
        setViewClick(backLayout, tvGetCode, bindFinishBtn);
        initCutDownTime();
    }

    private void initCutDownTime() {
        // Built once here but started only after the code request succeeds, so the resend button
        // stays usable until the server accepts a request.
        cutDownTimeUtil = new CutDownTimeUtil(AppConfig.AppPhoneCodeCutDownTime, AppConfig.AppPhoneCodeCutTime, CutDownTimeUtil.typeLimited);
        cutDownTimeUtil.setCutDownListener(new CutDownTimeUtil.CutDownListener() {
            @Override
            public void onCutDowning(int executeTime) {
                LogUtil.showLog("executeTime", "" + executeTime);
                // With 5 seconds left the button reads "5s" and is disabled. At 0 the timer is
                // stopped and the button is re-enabled with the retry text.
                if (executeTime > 0) {
                    tvGetCode.setText(executeTime + "s");
                    tvGetCode.setEnabled(false);
                    tvGetCode.setBackgroundResource(R.drawable.login_btn_disable);
                } else {
                    cutDownTimeUtil.stopCutDown();
                    tvGetCode.setText("重新获取");
                    tvGetCode.setEnabled(true);
                    tvGetCode.setBackgroundResource(R.drawable.login_btn_bg);
                }
            }

            @Override
            public void onFinish() {
                // The timer is stopped on both paths, whether it ends on a zero tick or through
                // this finish callback.
                cutDownTimeUtil.stopCutDown();
            }
        });
    }


    /**
     * 获取验证码
     */
    private void getUserCode() {
        final String phone = bindEtPhone.getText().toString();
        if (StringUtils.isStringToNUll(phone)) {
            showToast("请输入您的手机号码");
            return;
        }
        if (!PasswordCheckUtil.checkPhone(phone)) {
            showToast("请输入正确的手机号码");
            return;
        }
        // The code request sends only the number and the fixed type "3". Unlike onEdTextChanged,
        // the only checks here are that the number is present and passes checkPhone.
        sendRequest(localToken, AllRequestApplication.postAuthCode, true, new MessageInfo("mobile", phone), new MessageInfo("type", "3"), new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));

    }


    @Override
    public void onEdTextChanged(CharSequence s, int start, int before, int count) {
        super.onEdTextChanged(s, start, before, count);
        // The button is switched off on every edit, so it goes off as soon as either field stops
        // matching. It comes back on only for an 11-character number and a 6-character code; for
        // example, a 10-character number leaves it disabled.
        bindFinishBtn.setBackgroundResource(R.drawable.login_btn_unenable);
        bindFinishBtn.setEnabled(false);
        String phone = bindEtPhone.getText().toString();
        String codeStr = bindEtCode.getText().toString();

        if (!StringUtils.isStringToNUll(phone) && phone.length() == 11
                && !StringUtils.isStringToNUll(codeStr) && codeStr.length() == 6
        ) {
            bindFinishBtn.setBackgroundResource(R.drawable.login_btn_bg);
            bindFinishBtn.setEnabled(true);
        }
    }

    private void toBindPhone() {
        String phone = bindEtPhone.getText().toString();
        String codeStr = bindEtCode.getText().toString();
        if (StringUtils.isStringToNUll(phone)) {
            showToast("请输入您的手机号码");
            return;
        }

        if (!PasswordCheckUtil.checkPhone(phone)) {
            showToast("请输入正确的手机号码");
            return;
        }
        // The button enables only at exactly 6 characters, but this check accepts any code of 6 or
        // more.
        if (StringUtils.isStringToNUll(codeStr) || codeStr.length() < 6) {
            showToast("请输入短信验证码");
            return;
        }
        sendRequest(localToken, AllRequestApplication.mobileBind, true, new MessageInfo(
                        "mobile", phone),
                new MessageInfo("code", codeStr),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));

    }

    /**
     * If the parsed data is null, nothing is saved and the screen stays open.
     */
    private void saveLoginInfo(AppLoginDataInfo appLoginDataInfo) {
        if (appLoginDataInfo != null) {
            if (cutDownTimeUtil != null) {
                cutDownTimeUtil.stopCutDown();
            }
            String oldAuid = saveDataUtil().getString(AppConfig.auidSaveKey, "");
            showToast("绑定成功！");

            //不相同重置指纹验证开关
            if (!oldAuid.equals(appLoginDataInfo.getUserInfo().getAuid())) {
                saveDataUtil().saveBoolean(AppConfig.fingerprintVerifyKey, false);
            }

            saveDataUtil().saveString(AppConfig.accountSaveKey, appLoginDataInfo.getUserInfo().getAccount());
            saveDataUtil().saveString(AppConfig.auidSaveKey, appLoginDataInfo.getUserInfo().getAuid());
            saveDataUtil().saveString(AppConfig.tokenSaveKey, appLoginDataInfo.getToken());
            //保存用户信息
            UnionApplication.getInstance().setQzAppUserInfo(appLoginDataInfo.getUserInfo());
            // The caller gets RefreshUserToken, which signals that a new token has been stored.
            setResult(AppConfig.RefreshUserToken);
            finish();
        }
    }


    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        if (backLayout == view) {
            finish();
        } else if (tvGetCode == view) {
            getUserCode();
        } else if (bindFinishBtn == view) {
            toBindPhone();
        }


    }

    @Override
    public void doAfterRequestSuccess(String tag, String result) {
        super.doAfterRequestSuccess(tag, result);
        // The reply is handled by the tag given to sendRequest, so each endpoint's success takes
        // its own branch.
        if (AllRequestApplication.postAuthCode.equals(tag)) {
            if (cutDownTimeUtil != null) {
                cutDownTimeUtil.startCutDown();
            }
            showToast("获取短信成功，请查收！");
        } else if (AllRequestApplication.mobileBind.equals(tag)) {
            saveLoginInfo(FastJsonUtils.jsonToBean(result, AppLoginDataInfo.class));
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_bind_phone_layout;
    }

    @Override
    protected void onDestroy() {
        // The countdown is stopped before the screen is destroyed, so it does not keep calling
        // back into views that are gone.
        if (cutDownTimeUtil != null) {
            cutDownTimeUtil.stopCutDown();
        }
        super.onDestroy();
    }
}

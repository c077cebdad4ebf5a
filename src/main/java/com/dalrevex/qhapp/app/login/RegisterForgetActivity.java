/*
 * Runs one screen for three account flows picked by the intent's fromType extra: "0" registers,
 * "1" resets a forgotten password and "2" changes the signed-in user's password. Input is checked
 * locally, then sent through the base class's needLoadingRequest. Replies come back in
 * doAfterRequestSuccess, which matches on the request URL. Changes to the four input fields
 * re-derive whether the submit button is enabled. A countdown shared by getUserCode, the success
 * handler, saveLoginInfo and onDestroy locks the get-code button after a code is sent.
 */
package com.dalrevex.qhapp.app.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.BitmapUtils;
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
import com.dalrevex.qhapp.network.AppH5Config;
import com.dalrevex.qhapp.network.MessageInfo;

/**
 * 注册和忘记密码
 */
public class RegisterForgetActivity extends AppBaseActivity {

    private View appStatusBarView;
    private RelativeLayout allTopTitleLayout;
    private LinearLayout backLayout;
    private ImageView topTitleLeftBackIv;
    private ImageView topTitleLeftCloseIv;
    private TextView topTitleCenterTv;
    private ImageView rightAction1Iv;
    private ImageView rightAction2Iv;
    private ImageView topTitleRightIv;
    private TextView topTitleRightTextTv;
    private TextView titleLineTv;
    private LinearLayout loginPhoneLl;
    private EditText etPhone;
    private TextView tvHintPhone;
    private LinearLayout loginPwdLl;
    private EditText etPwd;
    private LinearLayout loginConfirmPwdLl;
    private EditText etConfirmPwd;
    private LinearLayout loginCodeLl;
    private EditText etCode;
    private TextView tvGetCode;
    private TextView registerBtn;
    private LinearLayout registerXxLl;
    private CheckBox registerCb;
    private TextView registerXx;


    /**
     * Both are set in submitToSend just before the request and are only read there.
     */
    private String sendRequestUrl = "";
    private String requestType = "";

    /**
     * Compared as string literals throughout. It is also sent unchanged as the "type" of the SMS
     * code request.
     */
    private String registerType = "";//0注册1忘记密码2修改密码

    private String showTitle = "";
    /**
     * Turned into styled text by StringUtils.backHtmlData and used as the agreement checkbox
     * label.
     */
    private String cbString = "同意<font color='#F89E8A'>《用户服务协议》</font>";


    /**
     * Created in initView and started only after a successful code request. It is stopped when it
     * runs out, after registration and in onDestroy.
     */
    private CutDownTimeUtil cutDownTimeUtil;


    @Override
    public int getLayoutRes() {
        return R.layout.activity_register_forget_layout;
    }

    @Override
    public void initBundleData() {
        // Both values come from the launching intent and must be read before initView, which uses
        // them.
        registerType = IntentDataUtils.getStringData(getIntent(), AppConfig.fromType);
        showTitle = IntentDataUtils.getStringData(getIntent(), AppConfig.bundleTitle);
    }

    @Override
    public void initView() {
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        allTopTitleLayout = findViewById(R.id.all_top_title_layout);
        backLayout = findViewById(R.id.back_layout);
        topTitleLeftBackIv = findViewById(R.id.top_title_left_back_iv);
        topTitleLeftCloseIv = findViewById(R.id.top_title_left_close_iv);
        topTitleCenterTv = findViewById(R.id.top_title_center_tv);
        rightAction1Iv = findViewById(R.id.right_action1_iv);
        rightAction2Iv = findViewById(R.id.right_action2_iv);
        topTitleRightIv = findViewById(R.id.top_title_right_iv);
        topTitleRightTextTv = findViewById(R.id.top_title_right_text_tv);
        titleLineTv = findViewById(R.id.title_line_tv);
        loginPhoneLl = findViewById(R.id.login_phone_ll);
        etPhone = findViewById(R.id.et_phone);
        tvHintPhone = findViewById(R.id.tv_hint_phone);
        loginPwdLl = findViewById(R.id.login_pwd_ll);
        etPwd = findViewById(R.id.et_pwd);
        loginConfirmPwdLl = findViewById(R.id.login_confirm_pwd_ll);
        etConfirmPwd = findViewById(R.id.et_confirm_pwd);
        loginCodeLl = findViewById(R.id.login_code_ll);
        etCode = findViewById(R.id.et_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        registerBtn = findViewById(R.id.register_btn);
        registerXxLl = findViewById(R.id.register_xx_ll);
        registerCb = findViewById(R.id.register_cb);
        registerXx = findViewById(R.id.register_xx);

        // One shared watcher on all four fields, so editing any of them re-checks the whole form.
        etPhone.addTextChangedListener(textWatcher);
        etPwd.addTextChangedListener(textWatcher);
        etConfirmPwd.addTextChangedListener(textWatcher);
        etCode.addTextChangedListener(textWatcher);

        // These four views are routed to onViewClick.
        setViewClick(new View[]{backLayout, registerBtn,
                tvGetCode,registerXxLl});

        //初始屏幕状态栏高度
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        topTitleCenterTv.setText(showTitle);
        // Only the register flow shows the title on the button and the agreement checkbox.
        // Otherwise the button reads "确定" and the checkbox is gone.
        registerBtn.setText("0".equals(registerType) ? showTitle : "确定");
        registerCb.setVisibility("0".equals(registerType) ? View.VISIBLE : View.GONE);
        registerCb.setText(StringUtils.backHtmlData(cbString));
        initCutDownTime();

        // In the change-password flow the phone comes from the current user. It is still written
        // into the hidden etPhone so submitToSend and getUserCode read it the same way as in the
        // other flows.
        if ("2".equals(registerType)) {
            String accountStr = UnionApplication.getInstance().getAppUserInfo().getAccount();
            etPhone.setText(accountStr);
            tvHintPhone.setText("" + accountStr);
            etPhone.setVisibility(View.GONE);
            tvHintPhone.setVisibility(View.VISIBLE);
        } else {
            tvHintPhone.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewClick(View v) {
        // Views are matched by identity against the fields filled in initView.
        if (v == registerBtn) {
            submitToSend();
        } else if (v == backLayout) {
            finish();
        } else if (v == tvGetCode) {
            getUserCode();
        } else if (v== registerXxLl) {
            jumpAppH5Url("注册协议", AppH5Config.App_ZC_XX);
        }
    }

    /**
     * Checks run in order (empty phone, phone format, agreement in register mode only, password
     * rule, matching confirmation), and the first failure shows a toast and stops. The SMS code is
     * not checked here; it only has to be non-empty for the button to be enabled.
     */
    private void submitToSend() {
        String phone = etPhone.getText().toString();
        String pwd = etPwd.getText().toString();
        String confirmPwd = etConfirmPwd.getText().toString();
        String code = etCode.getText().toString();

        if (StringUtils.isStringToNUll(phone)) {
            showToast("请输入您的手机号码");
            return;
        }

        if (!PasswordCheckUtil.checkPhone(phone)) {
            showToast("请输入正确的手机号码");
            return;
        }
        if ("0".equals(registerType)) {
            if (!registerCb.isChecked()) {
                showToast("请勾选同意《用户服务协议》");
                return;
            }
        }


        if (!PasswordCheckUtil.checkPw(pwd)) {
            showToast("密码要求8-20位且必须包含数字，小写字母，大写字母，特殊符号（包括!@#$%^&*,.）");
            return;
        }
        if (!pwd.equals(confirmPwd)) {
            showToast("两次密码输入不一致");
            return;
        }

        // All three flows use POST; only the endpoint differs. Its URL later selects the branch in
        // doAfterRequestSuccess.
        if ("0".equals(registerType))//注册
        {
            sendRequestUrl = AllRequestApplication.postRegisterApp;
            requestType = AllRequestApplication.requestTypePost;
        } else if ("1".equals(registerType))//忘记密码
        {
            sendRequestUrl = AllRequestApplication.postForgetPassword;
            requestType = AllRequestApplication.requestTypePost;
        } else if ("2".equals(registerType))//修改密码
        {
            sendRequestUrl = AllRequestApplication.postModifyPassword;
            requestType = AllRequestApplication.requestTypePost;
        }

        // The plain password is never sent. It is joined with a fixed suffix and MD5-hashed, and
        // the same hash goes out as both password and rePassword because equality was already
        // checked. The push registration id is sent with it.
        needLoadingRequest(sendRequestUrl,
                new MessageInfo("account", phone),
                new MessageInfo("code", code),
                new MessageInfo("password", BitmapUtils.md5((pwd + "PASSWORD_SALT_PLACEHOLDER").getBytes())),
                new MessageInfo("rePassword", BitmapUtils.md5((pwd + "PASSWORD_SALT_PLACEHOLDER").getBytes())),
                new MessageInfo("registrationId", UnionApplication.getInstance().getRegisterId()),
                new MessageInfo(AllRequestApplication.requestType, requestType));


    }

    /***
     * 获取短信验证码
     */
    private void getUserCode() {
        // Uses the same two phone checks as submitToSend, so a code is only requested for a
        // well-formed number.
        String phone = etPhone.getText().toString();
        if (StringUtils.isStringToNUll(phone)) {
            showToast("请输入您的手机号码");
            return;
        }

        if (!PasswordCheckUtil.checkPhone(phone)) {
            showToast("请输入正确的手机号码");
            return;
        }

        // Passing registerType as "type" ties the code to the current flow.
        needLoadingRequest(AllRequestApplication.postAuthCode,
                new MessageInfo("mobile", phone),
                new MessageInfo("type", registerType),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));

    }


    @Override
    public void doAfterRequestSuccess(String url, String response) {
        // The base handling runs first; the branches below only add screen-specific steps.
        super.doAfterRequestSuccess(url, response);
        // A sent code starts the countdown and shows a toast. Registration parses the login data
        // and stores it. A forgotten-password reset just closes. A password change shows the raw
        // response text, then closes.
        if (AllRequestApplication.postAuthCode.equals(url)) {
            if (cutDownTimeUtil!=null){
                cutDownTimeUtil.startCutDown();
            }

            showToast("获取短信成功，请查收！");
        } else if (AllRequestApplication.postRegisterApp.equals(url)) {
            // The parsed result is kept in a field because saveLoginInfo reads it from there.
            appLoginDataInfo = FastJsonUtils.jsonToBean(response, AppLoginDataInfo.class);
            saveLoginInfo();
        } else if (AllRequestApplication.postForgetPassword.equals(url)) {
            finish();
        }else if(AllRequestApplication.postModifyPassword.equals(url))
        {
            showToast(response);
            finish();
        }
    }


    AppLoginDataInfo appLoginDataInfo;

    /**
     * Built with the app's configured code timing constants in limited mode. The listener below
     * drives the get-code button's label and state.
     */
    private void initCutDownTime() {
        cutDownTimeUtil = new CutDownTimeUtil(
                AppConfig.AppPhoneCodeCutDownTime,
                AppConfig.AppPhoneCodeCutTime,
                CutDownTimeUtil.typeLimited);
        cutDownTimeUtil.setCutDownListener(new CutDownTimeUtil.CutDownListener() {
            @Override
            public void onCutDowning(int executeTime) {
                LogUtil.showLog("executeTime", executeTime + "");
                // While time remains, e.g. 42, the button reads "42s" and is disabled. At 0 the
                // timer is stopped and the button becomes "重新获取" and clickable again.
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
                // Stops the timer when it ends by itself too, so the button is not left disabled.
                cutDownTimeUtil.stopCutDown();
            }
        });
    }


    @Override
    public void onEdTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The button is disabled first and each empty field returns early, so it is enabled only
        // when all four are non-empty. For example, with phone and both passwords filled but no
        // code, it stays disabled.
        registerBtn.setBackgroundResource(R.drawable.login_btn_unenable);
        registerBtn.setEnabled(false);
        String phone = etPhone.getText().toString();

        if (StringUtils.isStringToNUll(phone)) {
            return;
        }
        String pwd = etPwd.getText().toString();
        if (StringUtils.isStringToNUll(pwd)) {
            return;
        }
        String confirmPwd = etConfirmPwd.getText().toString();
        if (StringUtils.isStringToNUll(confirmPwd)) {
            return;
        }
        String code = etCode.getText().toString();
        if (StringUtils.isStringToNUll(code)) {
            return;
        }



        registerBtn.setBackgroundResource(R.drawable.login_btn_bg);
        registerBtn.setEnabled(true);
    }

    private void saveLoginInfo() {
        // The new account is done with codes, so the countdown stops before the screen closes.
        if (cutDownTimeUtil!=null){
            cutDownTimeUtil.stopCutDown();
        }

        // If parsing gave null, nothing is stored, but the result is still set and the screen
        // still closes.
        if (appLoginDataInfo != null) {
            // Fingerprint verification is switched off for the new login. The account, auid and
            // token are saved, and the app-wide user is replaced.
            saveDataUtil().saveBoolean(AppConfig.fingerprintVerifyKey, false);//新账号
            saveDataUtil().saveString(AppConfig.accountSaveKey, appLoginDataInfo.getUserInfo().getAccount());
            saveDataUtil().saveString(AppConfig.auidSaveKey, appLoginDataInfo.getUserInfo().getAuid());
            saveDataUtil().saveString(AppConfig.tokenSaveKey, appLoginDataInfo.getToken());
            UnionApplication.getInstance().setQzAppUserInfo(appLoginDataInfo.getUserInfo());
        }

        // RefreshUserToken tells the caller that login data has changed.
        setResult(AppConfig.RefreshUserToken);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stopping here keeps the countdown callbacks from updating views of a destroyed screen.
        if (cutDownTimeUtil!=null){
            cutDownTimeUtil.stopCutDown();
        }
        super.onDestroy();
    }
}

/*
 * Drives the login screen: phone number with password, SMS code, fingerprint, or a WeChat openId
 * are each turned into one login request, whose response decides whether to finish, verify the
 * device, or bind a phone. initView wires the views and picks the fingerprint panel or the account
 * form from a saved flag, then switches the form into password mode. Every login path ends in
 * sendRequestToLogin, and doAfterRequestSuccess dispatches on the request URL to the next step.
 * All successful paths meet in saveLoginInfo, which stores the account, auid and token, sets the
 * result code and finishes. The shared appLoginDataInfo must be set by a login response before the
 * device-check or save steps read it.
 */
package com.dalrevex.qhapp.app.login;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrevex.fingerprint.FingerprintCallback;
import com.dalrevex.fingerprint.FingerprintVerifyManager;
import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.BitmapUtils;
import com.dalrevex.lib.toolboxlibrary.CutDownTimeUtil;
import com.dalrevex.lib.toolboxlibrary.FastJsonUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PasswordCheckUtil;
import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.base.AppBaseActivity;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.AppLoginDataInfo;
import com.dalrevex.qhapp.bean.AppUserInfo;
import com.dalrevex.qhapp.dialog.AuthCutTimeDialog;
import com.dalrevex.qhapp.dialog.InfoDialogListener;
import com.dalrevex.qhapp.dialog.ShowCodeDialog;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.AppH5Config;
import com.dalrevex.qhapp.network.MessageInfo;
import com.dalrevex.qhapp.wxapi.WxAccessTokenInfo;
import com.dalrevex.qhapp.wxapi.WxPayAndShare;

public class LoginActivity extends AppBaseActivity {

    private TextView loginBtn, loginForget, loginRegister, loginOtherTv, loginChangeTv, getCodeTv, loginFwtkTv, loginYssmTv;
    private EditText etPhone, etPwd, etCode;
    private ImageView wxChat, loginFingerprintIv, loginFingerprintVerificationIv;
    private View appStatusBarView, backView;
    private TextView showTitleTv;
    private ConstraintLayout loginAccountCol;
    private TextView loginFingerprintTv;
    private LinearLayout loginFingerprintCol,loginPwdLl,loginCodeLl;
    private CheckBox loginAccountCb;

    /**
     * Built lazily in initFingerprintVerifyManager; stays null when fingerprint login was never
     * enabled, so the verify-icon click checks it first.
     */
    FingerprintVerifyManager fingerprintVerifyManager;
    /**
     * Read once in initView from saved preferences; true routes startup through the fingerprint
     * availability check instead of the account form.
     */
    boolean isSaveFingerprintVerify;
    /**
     * Auid saved by the last login, read only when the fingerprint panel is shown; it stays ""
     * otherwise, so saveLoginInfo then clears the fingerprint flag for any account.
     */
    String oldAuid = "";
    /**
     * The three type values are also sent to the server as the loginType string ("1" code, "0"
     * password, "2" fingerprint). loginType starts at 1 only so that the changeLoginType call in
     * initView flips it to 0, opening in password mode.
     */
    private int phoneCodeType = 1, phonePwType = 0, zhiWenType = 2, loginType = 1;
    /**
     * One countdown shared by the SMS-login code button; the device-check dialog runs its own
     * countdown instead.
     */
    private CutDownTimeUtil cutDownTimeUtil;
    ShowCodeDialog.Builder showCodeBuilder;
    private AuthCutTimeDialog.Builder authCutTimeBuilder;
    ShowCodeDialog showCodeDialog;
    private AuthCutTimeDialog authCutTimeDialog;
    /**
     * Last parsed login response; the device-check, self-certify and save steps all read its token
     * and user info.
     */
    AppLoginDataInfo appLoginDataInfo;
    /**
     * OpenId from the WeChat token exchange, kept so a status "1" response can pass it on to
     * BindPhoneActivity.
     */
    private String localOpenId="";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_login_layout;
    }

    /**
     * Clears the global station-choice flag each time this screen is created.
     */
    @Override
    public void initBundleData() {
        AppConfig.isChooseStation = false;//默认设置为false
    }

    @Override
    public void initView() {
        loginAccountCol = (ConstraintLayout) findViewById(R.id.login_account_col);
        etPhone = (EditText) findViewById(R.id.et_phone);
        loginPwdLl = (LinearLayout)findViewById(R.id.login_pwd_ll);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        loginBtn = (TextView) findViewById(R.id.login_btn);
        loginForget = (TextView) findViewById(R.id.login_forget);
        loginRegister = (TextView) findViewById(R.id.login_register);
        wxChat = (ImageView) findViewById(R.id.wxChat);
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        showTitleTv = (TextView) findViewById(R.id.top_title_center_tv);
        backView = findViewById(R.id.back_layout);
        loginFingerprintCol = (LinearLayout)findViewById(R.id.login_fingerprint_col);
        loginFingerprintIv = findViewById(R.id.login_fingerprint_iv);
        loginFingerprintTv = (TextView)findViewById(R.id.login_fingerprint_tv);
        loginFingerprintVerificationIv = findViewById(R.id.login_fingerprint_verification_iv);
        loginOtherTv = (TextView)findViewById(R.id.login_other_tv);
        loginChangeTv = (TextView)findViewById(R.id.login_change_tv);
        loginCodeLl = (LinearLayout)findViewById(R.id.login_code_ll);
        etCode = (EditText)findViewById(R.id.et_code);
        getCodeTv = (TextView)findViewById(R.id.get_code_tv);
        loginAccountCb = (CheckBox)findViewById(R.id.login_account_cb);
        loginFwtkTv = findViewById(R.id.login_fwtk_tv);
        loginYssmTv = findViewById(R.id.login_yssm_tv);

        // The WeChat button is hidden, yet it is still registered for clicks below so its branch
        // in onViewClick stays wired.
        wxChat.setVisibility(View.GONE);
        etPhone.addTextChangedListener(textWatcher);
        etPwd.addTextChangedListener(textWatcher);
        etCode.addTextChangedListener(textWatcher);
        setViewClick(new View[]{loginBtn, loginForget, loginRegister, wxChat, backView, loginFingerprintVerificationIv, loginOtherTv, loginChangeTv,getCodeTv,loginFwtkTv,loginYssmTv});

        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        showTitleTv.setText("登录");

        // Defaults to false, so a fresh install always shows the account form first.
        isSaveFingerprintVerify = saveDataUtil().getBoolean(AppConfig.fingerprintVerifyKey, false);
        if (isSaveFingerprintVerify) {
            initFingerprintVerifyManager();//初始化
        } else {
            showLoginView(true);
        }
        // Must run before changeLoginType, which resets cutDownTimeUtil only when it is non-null.
        initCutDownTime();
        changeLoginType();
    }

    /**
     * Toggles between password and SMS-code mode. Leaving code mode also resets any running
     * countdown and re-enables the get-code button, so a half-finished countdown does not carry
     * over. The login button state is not recomputed here; it updates on the next text change.
     */
    private void changeLoginType(){
        if(loginType==phoneCodeType){
            loginType=phonePwType;
            loginCodeLl.setVisibility(View.GONE);
            loginPwdLl.setVisibility(View.VISIBLE);
            loginChangeTv.setText("短信验证码登录");
            if(cutDownTimeUtil!=null) {
                cutDownTimeUtil.reset();
                getCodeTv.setText("获取验证码");
                getCodeTv.setEnabled(true);
                getCodeTv.setBackgroundResource(R.drawable.login_btn_bg);
            }
        }else if(loginType==phonePwType){
            loginType=phoneCodeType;
            loginCodeLl.setVisibility(View.VISIBLE);
            loginPwdLl.setVisibility(View.GONE);
            loginChangeTv.setText("密码登录");
        }
    }

    @Override
    public void onViewClick(View view) {
        if (view == loginBtn) {
            // The terms checkbox gates the login button and WeChat login, but not fetching an SMS
            // code.
            if(!loginAccountCb.isChecked()){
                showToast("请先勾选我已阅读并同意《服务条款》和《隐私声明》");
                return;
            }
            if(loginType==phonePwType) {
                toLoginApp();
            }else if(loginType==phoneCodeType){
                phoneCodeToLogin();
            }
        } else if (view == loginForget) {
            jumpActivity("忘记密码", "1");
        } else if (view == loginRegister) {
            jumpActivity("注册", "0");
        } else if (view == wxChat) {
            if(!loginAccountCb.isChecked()){
                showToast("请先勾选我已阅读并同意《服务条款》和《隐私声明》");
                return;
            }
            showTextLoadingDialog("授权中...");
            WxPayAndShare.getInstance(CTX).wxAuthentication();
        } else if (view == backView) {
            finish();
        } else if(view==loginFingerprintVerificationIv){
            if(fingerprintVerifyManager!=null) {
                fingerprintVerifyManager.toAuthenticate();
            }
        }else if(view==loginOtherTv){
            showLoginView(true);
        }else if(view==loginChangeTv){
            changeLoginType();
        }else if(view==getCodeTv){
            getUserCode();
        }else if(view==loginFwtkTv){
            jumpAppH5Url("服务条款", AppH5Config.App_ZC_XX);
        }else if(view==loginYssmTv){
            jumpAppH5Url("隐私声明", AppH5Config.App_YS_XX);
        }
    }

    /**
     * Checks the phone is non-empty and passes checkPhone, then requests an SMS code with type
     * "99"; the countdown starts only after the request succeeds.
     */
    private void getUserCode(){
        String phone=etPhone.getText().toString();
        if(StringUtils.isStringToNUll(phone)){
            showToast("请输入您的手机号码");
            return;
        }
        if(!PasswordCheckUtil.checkPhone(phone)){
            showToast("请输入正确的手机号码");
            return;
        }
        needLoadingRequest(AllRequestApplication.postAuthCode, new MessageInfo("mobile",phone), new MessageInfo("type","99")
                ,new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    private void phoneCodeToLogin(){
        String phone=etPhone.getText().toString();
        String code=etCode.getText().toString();
        // Needs at least six characters; the phone itself is not rechecked here, so an unchecked
        // number can be sent.
        if(StringUtils.isStringToNUll(code)||code.length()<6){
            showToast("请输入短信验证码");
            return;
        }
        sendRequestToLogin(phone, code, ""+phoneCodeType);
    }

    private void toLoginApp() {
        String phone = etPhone.getText().toString();
        String pwd = etPwd.getText().toString();
        hideSoftKey(etPwd);
        hideSoftKey(etPhone);
        // Only passwords passing checkPw are sent; the phone is not checked in this path.
        if (!PasswordCheckUtil.checkPw(pwd)) {
            showToast("密码要求8-20位且必须包含数字，小写字母，大写字母，特殊符号（包括!@#$%^&*,.）");
        } else {
            // The password plus a fixed suffix is MD5-hashed, so the server receives only the
            // digest, never the plain text.
            String pwdKey = pwd + "PASSWORD_SALT_PLACEHOLDER";
            String md5Pwd = BitmapUtils.md5(pwdKey.getBytes());
            sendRequestToLogin(phone, md5Pwd, ""+phonePwType);
        }
    }

    /**
     * Shared by all login paths. verification carries the password digest, SMS code, WeChat openId
     * or saved auid, and loginType tells the server which; the registrationId comes from
     * StringUtils.backDefaultStr over the manufacturer and register ids.
     */
    private void sendRequestToLogin(String phone, String verification, String loginType) {
        needLoadingRequest(AllRequestApplication.postLoginApp, new MessageInfo("loginName",phone)
                , new MessageInfo("loginType",loginType),new MessageInfo("verification", verification)
                ,new MessageInfo("registrationId", StringUtils.backDefaultStr(UnionApplication.getInstance().getManufacturerId()
                        , UnionApplication.getInstance().getRegisterId()))
                ,new MessageInfo("phoneModel", UnionApplication.getInstance().getDeviceName()), new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    @Override
    public void doAfterRequestSuccess(String url, String response) {
        super.doAfterRequestSuccess(url, response);
        // Dispatches on the request URL. Any exception during parsing or handling is only logged,
        // so the screen stays open with no message.
        try {
            if (AllRequestApplication.postLoginApp.equals(url)) {
                appLoginDataInfo = FastJsonUtils.jsonToBean(response, AppLoginDataInfo.class);
                if(appLoginDataInfo!=null){
                    // Status "2" opens the device-check dialog, "1" (third-party login with no
                    // phone yet) hands the token and openId to BindPhoneActivity, and any other
                    // status finishes the login.
                    if("2".equals(appLoginDataInfo.getStatus())){//需要进行设备认证
                        showBindServiceDialog();
                    }else if("1".equals(appLoginDataInfo.getStatus())){//第三方登录注册未成功 需要手机号
                        Intent intent=new Intent(CTX,BindPhoneActivity.class);
                        intent.putExtra("token",appLoginDataInfo.getToken());
                        intent.putExtra("openId",localOpenId);
                        appStartActivityForResult(intent,AppConfig.RequestCode);
                    }else{//其他状态直接保存登录信息
                        saveLoginInfo();
                    }
                }
            }else if(AllRequestApplication.postCheckDevice.equals(url)){
                // The save runs only when the dialog exists, which holds whenever this request
                // came from the dialog's check-device item.
                if(showCodeDialog!=null) {
                    showCodeDialog.dismiss();
                    saveLoginInfo();
                }
            }else if(AllRequestApplication.postLoginSelfCertified.equals(url)){
                if(authCutTimeDialog!=null) {
                    authCutTimeDialog.dismiss();
                }
                saveLoginInfo();
            }else if(AllRequestApplication.postAuthCode.equals(url)){
                // The same code URL serves both flows, so an open device dialog decides whose
                // countdown starts.
                if(showCodeDialog!=null&&showCodeDialog.isShowing()){//设备认证弹窗获取的验证码
                    showCodeDialog.startCutDown();
                }else if(cutDownTimeUtil!=null) {//短信登录获取验证码
                    cutDownTimeUtil.startCutDown();//获取验证码成功 开启倒计时
                }
                showToast("获取短信成功，请查收！");
            }
        } catch (Exception e) {
            LogUtil.showLog("doAfterRequestSuccess " + url, e.toString());
        }
    }

    @Override
    public void onEdTextChanged(CharSequence s, int start, int before, int count) {
        // Disables first, then re-enables only when the phone and the current mode's field are
        // both non-empty; for example in password mode a typed code is ignored and an empty
        // password keeps it disabled.
        loginBtn.setBackgroundResource(R.drawable.login_btn_unenable);
        loginBtn.setEnabled(false);
        if(StringUtils.isStringToNUll(etPhone.getText().toString())
            ||(loginType==phonePwType&&StringUtils.isStringToNUll(etPwd.getText().toString()))
            ||(loginType==phoneCodeType&&StringUtils.isStringToNUll(etCode.getText().toString()))){
            return;
        }
        loginBtn.setBackgroundResource(R.drawable.login_btn_bg);
        loginBtn.setEnabled(true);
    }

    //注册/忘记密码
    private void jumpActivity(String title, String type) {
        // fromType "1" opens the forgot-password flow and "0" registration; a RefreshUserToken
        // result from it closes this screen too (see onActivityResult).
        Intent intent = new Intent(CTX, RegisterForgetActivity.class);
        intent.putExtra(AppConfig.bundleTitle, title);
        intent.putExtra(AppConfig.fromType, type);
        appStartActivityForResult(intent,AppConfig.RequestCode);
    }

    /**
     * 展示当前账号信息以及进行设备认证
     * */
    private void showInfoDialog(){
        // Shows the account's name and number, then either skips (left button saves the login) or
        // self-certifies (right button). The builder is created once, so its texts and callbacks
        // keep the values captured at the first call.
        AppUserInfo userInfo=appLoginDataInfo.getUserInfo();
        String aUid=userInfo.getAuid();
        String realName=userInfo.getRealName();
        if(authCutTimeBuilder==null){
            authCutTimeBuilder = new AuthCutTimeDialog.Builder()
                    .setBuilderContext(LoginActivity.this)
                    .setShowContent1("手机号:$"+appLoginDataInfo.getUserInfo().getAccount())
                    .setShowContent2("")
                    .setShowTitle("姓名："+realName)
                    .setDialogCallBack(new InfoDialogListener() {
                        @Override
                        public void onDialogItemClicked(int position) {

                        }

                        @Override
                        public void onLeftButtonClicked() {
                            if(authCutTimeDialog!=null){
                                authCutTimeDialog.dismiss();
                            }
                            saveLoginInfo();
                        }

                        @Override
                        public void onRightButtonClicked() {
                            toLoginSelfCertified(aUid,"",realName);
                        }
                    })
                    .builder();
        }
        // A new dialog is built from the cached builder on every call, and the field is replaced.
        authCutTimeDialog=new AuthCutTimeDialog(authCutTimeBuilder);
        authCutTimeDialog.show();
    }

    /**
     * 展示当前账号和发送验证码的登录dialog
     * */
    private void showBindServiceDialog(){
        // Built once, so the title keeps the phone typed at the first device check. Item 0
        // requests a code, item 1 submits it, and item 2 warns about a wrong code.
        if(showCodeBuilder==null){
            showCodeBuilder = new ShowCodeDialog.Builder()
                    .setShowTitle(etPhone.getText().toString())
                    .setBuilderContext(LoginActivity.this)
                    .setCallBack(new InfoDialogListener() {
                        @Override
                        public void onLeftButtonClicked() {
                        }

                        @Override
                        public void onRightButtonClicked() {
                        }

                        @Override
                        public void onDialogItemClicked(int index) {
                            switch (index) {
                                case 0://获取验证码
                                    getBindServiceCode();
                                    break;
                                case 1://手机验证设备
                                    toCheckDevice();
                                    break;
                                case 2:
                                    showToast("请输入正确的手机验证码");
                                    break;
                            }
                        }
                    })
                    .builder();
        }
        showCodeDialog=new ShowCodeDialog(showCodeBuilder);
        showCodeDialog.show();
    }

    private void getBindServiceCode(){
        // Sent with the login token and type "4", unlike the "99" used for SMS login, so the
        // server can tell device-check codes apart.
        sendRequest(appLoginDataInfo.getToken(),AllRequestApplication.postAuthCode,false, new MessageInfo("mobile", etPhone.getText().toString())
                , new MessageInfo("type","4")
                ,new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    private void toLoginSelfCertified(String aUid,String id,String realName){
        // Sends the user's auid and real name with an empty id; a success dismisses the info
        // dialog and saves the login.
        needLoadingRequest(AllRequestApplication.postLoginSelfCertified, new MessageInfo("id", id)
                , new MessageInfo("auid", aUid)
                ,new MessageInfo("realName", realName)
                ,new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    private void toCheckDevice(){
        String phone=etPhone.getText().toString();
        // Reads the code from showCodeDialog, so this must only run while that dialog exists.
        needLoadingRequest(AllRequestApplication.postCheckDevice, new MessageInfo("mobile", phone)
                , new MessageInfo("code", showCodeDialog.backCode())
                ,new MessageInfo("registrationId", StringUtils.backDefaultStr(UnionApplication.getInstance().getManufacturerId()
                        , UnionApplication.getInstance().getRegisterId()))
                ,new MessageInfo("phoneModel", UnionApplication.getInstance().getDeviceName())
                ,new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    private void saveLoginInfo(){
        // Does nothing unless a login response was parsed, so a late device or certify success
        // without one cannot finish the screen.
        if(appLoginDataInfo!=null) {
            if (cutDownTimeUtil != null) {
                cutDownTimeUtil.stopCutDown();
            }
            showToast("登录成功！");
            // A different account, or no fingerprint panel shown this session, turns the saved
            // fingerprint flag off so the next start shows the account form.
            if (!oldAuid.equals(appLoginDataInfo.getUserInfo().getAuid()))
                saveDataUtil().saveBoolean(AppConfig.fingerprintVerifyKey, false);
            saveDataUtil().saveString(AppConfig.accountSaveKey, appLoginDataInfo.getUserInfo().getAccount());//保存账号信息
            saveDataUtil().saveString(AppConfig.auidSaveKey, appLoginDataInfo.getUserInfo().getAuid());
            saveDataUtil().saveString(AppConfig.tokenSaveKey, appLoginDataInfo.getToken());
            UnionApplication.getInstance().setQzAppUserInfo(appLoginDataInfo.getUserInfo());
            // The caller sees RefreshUserToken as the signal that a new token was saved.
            setResult(AppConfig.RefreshUserToken);
            finish();
        }
    }

    //初始化指纹解锁 若有指纹认证 会出现指纹解锁显示界面  若没有则继续执行账号密码登录
    private void initFingerprintVerifyManager() {
        // Built once and reused; the panel is switched by fingerprintCallback's availability
        // methods, not by this call's return value.
        if (fingerprintVerifyManager == null) {
            fingerprintVerifyManager = new FingerprintVerifyManager.Builder(this)
                    .callback(fingerprintCallback).build();
        }
        fingerprintVerifyManager.isCanAuthenticate();
    }

    /**
     * true shows the account form and hides the fingerprint panel; false does the opposite and
     * fills the panel from saved data.
     */
    private void showLoginView(boolean isShow) {
        loginAccountCol.setVisibility(isShow ? View.VISIBLE : View.GONE);
        loginFingerprintCol.setVisibility(isShow ? View.GONE : View.VISIBLE);
        if(!isShow){
            loginFingerprintIv.setImageResource(R.mipmap.default_user_icon);
            loginFingerprintTv.setText(StringUtils.subStrToShow(saveDataUtil().getString(AppConfig.accountSaveKey,"")));
            // Captured here so saveLoginInfo can tell whether the same account logged in again.
            oldAuid=saveDataUtil().getString(AppConfig.auidSaveKey,"");
        }
    }

    private void initCutDownTime(){
        // Limits and step come from AppConfig; the listener below drives the get-code button
        // label.
        cutDownTimeUtil=new CutDownTimeUtil(AppConfig.AppPhoneCodeCutDownTime,AppConfig.AppPhoneCodeCutTime, CutDownTimeUtil.typeLimited);
        cutDownTimeUtil.setCutDownListener(new CutDownTimeUtil.CutDownListener() {
            @Override
            public void onCutDowning(int executeTime) {
                LogUtil.showLog("executeTime",""+executeTime);
                // While time remains the button shows the seconds left, e.g. "45s", and is
                // disabled; at zero it stops the countdown and re-enables as "retry".
                if(executeTime>0) {
                    getCodeTv.setText(executeTime+"s");
                    getCodeTv.setEnabled(false);
                    getCodeTv.setBackgroundResource(R.drawable.login_btn_disable);
                }else{
                    cutDownTimeUtil.stopCutDown();
                    getCodeTv.setText("重新获取");
                    getCodeTv.setEnabled(true);
                    getCodeTv.setBackgroundResource(R.drawable.login_btn_bg);
                }
            }
            @Override
            public void onFinish() {
                cutDownTimeUtil.stopCutDown();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen returning RefreshUserToken means login finished there, so the result is
        // passed up and this screen closes; the request code is not checked.
        if(resultCode==AppConfig.RefreshUserToken){
            setResult(AppConfig.RefreshUserToken);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A WeChat auth code stored by the app means authorization returned; otherwise the
        // "authorizing" dialog from the WeChat click is dismissed.
        if(!StringUtils.isStringToNUll(UnionApplication.getInstance().getWxAuthCode())) {
            //获取到微信code后的代码
            getAccessToken(UnionApplication.getInstance().getWxAuthCode());//调用超类的方法 获取微信accessToken
        }else{
            dismissProgressDialog();
        }
    }

    @Override
    protected void onGetWxInfo(WxAccessTokenInfo wxAccessTokenInfo) {
        // Clearing the code first stops the next onResume from exchanging it again.
        UnionApplication.getInstance().setWxAuthCode("");
        localOpenId=wxAccessTokenInfo.getOpenid();
        // Logs in with no phone, the openId as verification and loginType "Wechat".
        sendRequestToLogin("", localOpenId, "Wechat");
    }

    /**
     * 获取键盘高度的回调
     * */
    @Override
    public void onKeyboardListener(boolean isKeyboardShow, int keyboardHeight) {
        // Shifts the account form up by 100 while the keyboard is visible and restores it when
        // hidden.
        if(isKeyboardShow){
            //键盘展示
            AppViewUtils.setTopMargin(loginAccountCol,-100);
        }else{
            //键盘隐藏
            AppViewUtils.setTopMargin(loginAccountCol,0);
        }
    }

    //指纹解锁回调 若失败回到账号密码页面 成功直接登录
    FingerprintCallback fingerprintCallback=new FingerprintCallback() {
        // Hardware missing or no enrolled fingerprint falls back to the account form; enrolled
        // prints show the fingerprint panel.
        @Override
        public void onHwUnavailable() {
            //指纹模块不可用
            LogUtil.showLog("fingerprintCallback onHwUnavailable","指纹模块不可用！");
            showLoginView(true);
        }

        @Override
        public void onNoneEnrolled() {
            //设备未录入指纹，请添加后重试！
            LogUtil.showLog("fingerprintCallback onNoneEnrolled","设备未录入指纹，请添加后重试！");
            showLoginView(true);
        }

        @Override
        public void onEnrolled() {
            //设备已录入指纹！
            LogUtil.showLog("fingerprintCallback onEnrolled","设备已录入指纹！");
            showLoginView(false);
        }

        @Override
        public void onSucceeded() {
            showToast("指纹校验通过");
            // Logs in with the saved auid as verification and type "2"; the phone is sent empty.
            sendRequestToLogin("",saveDataUtil().getString(AppConfig.auidSaveKey,""), "" + zhiWenType);//调用登录接口
        }

        @Override
        public void onFailed() {
            // Failure and cancel only show a toast and keep the fingerprint panel; the "other
            // login" link switches back to the form.
            showToast("指纹识别失败！");
        }

        @Override
        public void onCancel() {
            showToast("用户取消指纹识别！");
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the countdown so its listener no longer updates views of a destroyed screen.
        if (cutDownTimeUtil != null) {
            cutDownTimeUtil.stopCutDown();
        }
        super.onDestroy();
    }

}

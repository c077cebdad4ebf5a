/*
 * Shows the account-security screen: rows for changing the password, changing the phone number and
 * cancelling the account, plus one row that binds or unbinds WeChat. initView wires the taps and
 * sends a bind-list query, and its reply sets isBindWx and the row's label. Binding is a round
 * trip. A tap shows a loading dialog and starts WeChat authorization. onResume turns a stored auth
 * code into an access-token request, and onGetWxInfo posts the bind request with the returned
 * openid. Every server reply arrives in doAfterRequestSuccess, which tells the replies apart by
 * request key and updates the flag only on success.
 */
package com.dalrevex.qhapp.app.user;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.app.login.RegisterForgetActivity;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.base.AppBaseActivity;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.AppH5Config;
import com.dalrevex.qhapp.network.MessageInfo;
import com.dalrevex.qhapp.wxapi.WxAccessTokenInfo;
import com.dalrevex.qhapp.wxapi.WxPayAndShare;

public class UserAccountSecureActivity extends AppBaseActivity {

    private View appStatusBarView;
    private LinearLayout backLayout;
    private TextView topTitleCenterTv, titleLineTv;
    private ConstraintLayout myInfoHeadCl, myInfoNcCl, myInRaCl, myWxBindCl;
    private TextView myBindWxTv, myBindHintTv;

    /**
     * Local copy of the server's bind state, changed only by successful replies; until the first
     * query reply arrives it is false, so a tap on the WeChat row starts authorization.
     */
    boolean isBindWx = false;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_user_account_secure_layout;
    }

    @Override
    public void initView() {
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        backLayout = findViewById(R.id.back_layout);
        topTitleCenterTv = findViewById(R.id.top_title_center_tv);
        titleLineTv = findViewById(R.id.title_line_tv);
        myInfoHeadCl = findViewById(R.id.my_info_head_cl);
        myInfoNcCl = findViewById(R.id.my_info_nc_cl);
        myInRaCl = findViewById(R.id.my_in_ra_cl);

        myWxBindCl = findViewById(R.id.my_wx_bind_cl);
        myBindWxTv = findViewById(R.id.my_bind_wx_tv);
        myBindHintTv = findViewById(R.id.my_bind_hint_tv);

        setViewClick(new View[]{backLayout, myInfoHeadCl, myInfoNcCl, myInRaCl, myWxBindCl});
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));

        topTitleCenterTv.setText("账户安全");
        titleLineTv.setVisibility(View.VISIBLE);

        // The reply is handled in doAfterRequestSuccess under the queryBindList key.
        queryBindStatus();
    }

    @Override
    public void onViewClick(View v) {
        // Every tap but back is refused when checkLogin fails, so the inner checkLogin calls
        // below only run after it has already passed once.
        if (v != backLayout && !checkLogin()) return;
        if (v == backLayout) {
            finish();
        } else if (v == myInfoHeadCl) {
            if (checkLogin()) {
                // Opens RegisterForgetActivity with the password-change title and type "2"; the
                // result comes back under AppConfig.RequestCode.
                jumpActivity("修改密码", "2");
            }
        } else if (v == myInfoNcCl) {
            if (checkLogin()) {
                jumpAppH5Url("更换手机号", AppH5Config.CHANGE_MOBILE);
            }
        } else if (v == myInRaCl) {
            if (checkLogin()) {
                jumpAppH5Url("账户注销", AppH5Config.CANCELLATION_URL);
            }
        } else if (v == myWxBindCl) {
            // The same row toggles: when bound it posts the unbind request at once; otherwise it
            // starts authorization, and onResume closes the loading dialog shown here if the user
            // returns without an auth code.
            if (isBindWx) {
                unBindWeChat("");
            } else {
                showTextLoadingDialog("授权中...");
                WxPayAndShare.getInstance(CTX).wxAuthentication();
            }
        }
    }

    /**
     * Keeps label and hint in step with isBindWx; each success branch of doAfterRequestSuccess
     * calls it right after changing the flag.
     */
    private void initShowBindWxText() {
        if (isBindWx) {
            myBindWxTv.setText("解除微信绑定");
            myBindHintTv.setVisibility(View.GONE);
        } else {
            myBindWxTv.setText("绑定微信");
            myBindHintTv.setVisibility(View.VISIBLE);
        }
    }

    private void jumpActivity(String title, String fromType) {
        Intent intent = new Intent(CTX, RegisterForgetActivity.class);
        intent.putExtra(AppConfig.bundleTitle, title);
        intent.putExtra(AppConfig.fromType, fromType);
        appStartActivityForResult(intent, AppConfig.RequestCode);
    }

    /**
     * 绑定微信
     */
    private void bindWeChat(String openId) {
        // The openid from authorization travels in the appId field with platform Wechat; the reply
        // is matched by the bindWeChat key.
        needLoadingRequest(AllRequestApplication.bindWeChat,
                new MessageInfo("platform", "Wechat"),
                new MessageInfo("appId", openId),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    /**
     * 解绑微信
     */
    private void unBindWeChat(String openId) {
        needLoadingRequest(AllRequestApplication.unBindWeChat,
                new MessageInfo("platform", "Wechat"),
                new MessageInfo("appId", openId),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    @Override
    protected void onGetWxInfo(WxAccessTokenInfo wxAccessTokenInfo) {
        // The stored code is emptied before binding, so the next onResume finds nothing and does
        // not request a token again with a code already used.
        UnionApplication.getInstance().setWxAuthCode("");
        bindWeChat(wxAccessTokenInfo.getOpenid());
    }

    /**
     * 查询绑定
     */
    private void queryBindStatus() {
        noNeedLoadingRequest(AllRequestApplication.queryBindList,
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    @Override
    public void doAfterRequestSuccess(String requestKey, String response) {
        super.doAfterRequestSuccess(requestKey, response);
        if (AllRequestApplication.queryBindList.equals(requestKey)) {
            // The raw reply text is searched, not parsed: a body holding "platform":"Wechat"
            // anywhere sets true, and a body without that substring sets false.
            isBindWx = response.contains("Wechat");
            initShowBindWxText();
        } else if (AllRequestApplication.bindWeChat.equals(requestKey)) {
            showToast("绑定成功");
            isBindWx = true;
            initShowBindWxText();
        } else if (AllRequestApplication.unBindWeChat.equals(requestKey)) {
            showToast("解绑成功");
            isBindWx = false;
            initShowBindWxText();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty code is exchanged for an access token; onGetWxInfo empties the code, so this
        // runs once per authorization.
        if (!StringUtils.isStringToNUll(UnionApplication.getInstance().getWxAuthCode())) {
            getAccessToken(UnionApplication.getInstance().getWxAuthCode());
        } else {
            dismissProgressDialog();
        }
    }

}

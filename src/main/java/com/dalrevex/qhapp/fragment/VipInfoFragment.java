/*
 * Runs the member card page and switches it among three states, using the user held by
 * UnionApplication: logged out, logged in without member info, and logged in with member info,
 * with or without a station card. initView binds the views, routes taps to onViewClick and
 * requests the QR code once. Each onResume calls loadUserInfo, which picks the visible panels,
 * sets clickFlag and may request the card number. onViewClick reads clickFlag to choose where a
 * tap leads, so it relies on loadUserInfo having run. Both network replies come back through
 * doAfterRequestSuccess and are told apart by request code.
 */
package com.dalrevex.qhapp.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.dalrevex.lib.toolboxlibrary.BitmapUtils;
import com.dalrevex.lib.toolboxlibrary.JSONUtils;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.app.login.LoginActivity;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.base.AppBaseFragment;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.AppUserInfo;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.AppH5Config;
import com.dalrevex.qhapp.network.MessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VipInfoFragment extends AppBaseFragment {
    /**
     * Panel with the single action button toAuthenVipTv, shown when member info is missing
     * (authenticate) or when no station card exists yet (apply for one).
     */
    private LinearLayout noAuThenLayout;
    private TextView toAuthenVipTv;
    /**
     * Panel with name, union, masked ID number and card details, shown only when the member info
     * already has a station card.
     */
    private RelativeLayout showVipInfoLayout;
    /**
     * Card number text: a fixed placeholder when logged out, the stored station card, or the
     * server's getCardNum reply.
     */
    private TextView tvCard;
    private TextView showNameTv,showUnionTv,showIdCardTv;
    private ImageView vipInfoCodeIv;
    private TextView tvExplain;

    /**
     * loadUserInfo toggles centerLoginGroup and centerUnLoginGroup as a pair, so exactly one of
     * them is visible after each resume.
     */
    private Group centerLoginGroup;
    private Group centerUnLoginGroup;
    private TextView centerGoBtn;

    private TextView centerDescTv;
    //    0 未登录  1 去认证   2 申请服务卡
    int clickFlag = 0;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_vip_info_layout;
    }

    @Override
    public void initView() {
        noAuThenLayout = rootView.findViewById(R.id.no_au_then_layout);
        toAuthenVipTv = rootView.findViewById(R.id.to_authen_vip_tv);
        showVipInfoLayout = rootView.findViewById(R.id.show_vip_info_layout);
        tvCard = rootView.findViewById(R.id.tv_card);
        showNameTv = rootView.findViewById(R.id.show_name_tv);
        showUnionTv = rootView.findViewById(R.id.show_union_tv);
        showIdCardTv = rootView.findViewById(R.id.show_id_card_tv);

        vipInfoCodeIv = rootView.findViewById(R.id.vip_info_code_iv);
        tvExplain = rootView.findViewById(R.id.tv_explain);

        centerLoginGroup = rootView.findViewById(R.id.center_login_group);
        centerUnLoginGroup = rootView.findViewById(R.id.center_un_login_group);
        centerGoBtn = rootView.findViewById(R.id.center_go_btn);
        centerDescTv = rootView.findViewById(R.id.center_desc_tv);

        // setViewClick sends taps on these three views to onViewClick.
        setViewClick(centerGoBtn, tvExplain, toAuthenVipTv);
        // The QR code is requested once per view creation and after a login from this page, not on
        // every resume; the card number is refreshed on resume instead.
        getQrCode();
    }

    @Override
    public void onViewClick(View view) {
        // Login starts only while clickFlag is 0, which loadUserInfo sets when there is no user;
        // the outcome returns through onAppActivityResult.
        if (view == centerGoBtn) {
            //去登录
            if (clickFlag == 0) {
                Intent intent = new Intent(CTX, LoginActivity.class);
                // Started for a result so that a successful login can trigger a QR code refetch
                // here.
                appStartActivityForResult(intent, AppConfig.RequestCode);

            }
        } else if (view == tvExplain) {
            //会员认证说明
            jumpWebActivity("会员认证", AppH5Config.MEMBER_CARD_EXPLAIN_URL);
        } else if (view == toAuthenVipTv) {
            //会员认证
            if (1 == clickFlag) {
                // clickFlag 1 means logged in without member info, so the button opens
                // authentication; with clickFlag 0 a tap on this view does nothing.
                jumpWebActivity("会员认证", AppH5Config.RZ_URL);
            }
            //开通服务卡
            else if (2 == clickFlag) {
                // clickFlag 2 means member info exists but has no station card, so the button
                // opens the card application page.
                jumpWebActivity("开通会员服务卡", AppH5Config.OPENING_CARD_URL);
            }
        }
    }

    @Override
    public void onAppActivityResult(int requestCode, int resultCode, Intent data) {
        super.onAppActivityResult(requestCode, resultCode, data);
        // Logged in, so the member's QR code can be fetched now
        if (resultCode == AppConfig.RefreshUserToken) {
            // Only the result code is checked, not the request code, so any returning activity
            // that reports RefreshUserToken refetches the QR code.
            getQrCode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from login or from a web page re-reads the user and
        // resets the panels and clickFlag.
        loadUserInfo();
    }

    private void loadUserInfo() {
        AppUserInfo appUserInfo = UnionApplication.getInstance().getAppUserInfo();
        // No user: both member panels are hidden and the centre button becomes a login button with
        // clickFlag 0.
        if (appUserInfo == null) {
            centerUnLoginGroup.setVisibility(View.VISIBLE);
            centerLoginGroup.setVisibility(View.GONE);

            noAuThenLayout.setVisibility(View.GONE);
            showVipInfoLayout.setVisibility(View.GONE);
            centerDescTv.setText("您还未登录\n登录后才能享受更多福利～");
            centerGoBtn.setText("去登录");
            tvCard.setText("暂无");
            clickFlag = 0;
        } else {
            centerUnLoginGroup.setVisibility(View.GONE);
            centerLoginGroup.setVisibility(View.VISIBLE);
            AppUserInfo.MemberInfoBean memberInfoBean = appUserInfo.getMemberInfo();

            if (memberInfoBean != null) {
                showUnionTv.setText(memberInfoBean.getDeptName());
                // The certificate number is turned into text by concatenation before StringUtils
                // masks it for display.
                showIdCardTv.setText(StringUtils.
                        subCardIdNumToShow("" + memberInfoBean.getCertificateNum()));
                showNameTv.setText(appUserInfo.getRealName());
                //去申请会员服务卡
                if (StringUtils.isStringToNUll(memberInfoBean.getStationCard())) {
                    // Empty station card: the apply panel is shown and the card number is
                    // requested; the reply later overwrites tvCard.
                    noAuThenLayout.setVisibility(View.VISIBLE);
                    showVipInfoLayout.setVisibility(View.GONE);
                    clickFlag = 2;
                    getCardNo();
                } else {
                    noAuThenLayout.setVisibility(View.GONE);
                    showVipInfoLayout.setVisibility(View.VISIBLE);
                    // With a station card the stored number is shown and no card request is sent.
                    tvCard.setText(memberInfoBean.getStationCard());
                }
            } else {
                // Member info missing: the user has to authenticate before anything else, so
                // clickFlag becomes 1.
                noAuThenLayout.setVisibility(View.VISIBLE);
                showVipInfoLayout.setVisibility(View.GONE);
                clickFlag = 1;
                toAuthenVipTv.setText("去认证");
            }
        }
    }

    /**
     * @desc: 获取服务卡号
     */
    private void getCardNo() {
        // GET request keyed by getCardNum; its reply reaches doAfterRequestSuccess with that same
        // key.
        noLoadingRequest(AllRequestApplication.getCardNum,
                new MessageInfo(AllRequestApplication.requestType,
                        AllRequestApplication.requestTypeGet));
    }

    /**
     * @desc: 获取二维码
     */
    private void getQrCode() {
        // GET request keyed by getQRcode; its reply is decoded into the QR image in
        // doAfterRequestSuccess.
        noLoadingRequest(AllRequestApplication.getQRcode,
                new MessageInfo(AllRequestApplication.requestType,
                        AllRequestApplication.requestTypeGet));
    }

    @Override
    public void doAfterRequestSuccess(String reqCode, String body) {
        super.doAfterRequestSuccess(reqCode, body);
        try {
            //获取服务卡号
            if (AllRequestApplication.getCardNum.equals(reqCode)) {
                // The body is shown as-is, with no parsing.
                tvCard.setText(body);
            }
            //获取二维码
            else if (AllRequestApplication.getQRcode.equals(reqCode)) {
                // The body must be a JSON object whose qrCode field holds base64 image data; a
                // JSONException is only logged, and the old image stays.
                JSONObject jsonObject = new JSONObject(body);
                String codeBase64 = JSONUtils.getValueFromJSONObject(jsonObject, "qrCode");
                vipInfoCodeIv.setImageBitmap(BitmapUtils.base64ToBitmap(codeBase64));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

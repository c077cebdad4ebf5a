/*
 * Builds the personal tab: a header with the signed-in user's avatar, name, organization and
 * member card, and a menu list built from a server response. initView first asks for the cached
 * menu response. readCacheSuccess renders that cache if there is one and then requests fresh data;
 * the fresh data is rendered again and cached. onResume and onRefreshFragment send user-info and
 * points requests when a token exists, and their responses update appUserInfo, the points shown in
 * the list, and the application-wide user record. Taps lead to login, profile, certification, the
 * work platform item or a QR code dialog.
 */
package com.dalrevex.qhapp.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalrevex.lib.myrecycleview.MyRecycleView;
import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.CutDownTimeUtil;
import com.dalrevex.lib.toolboxlibrary.FastJsonUtils;
import com.dalrevex.lib.toolboxlibrary.JSONUtils;
import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.ImageViewUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.adapter.AdapterEnum;
import com.dalrevex.qhapp.adapter.AppRecycleAdapter;
import com.dalrevex.qhapp.app.login.LoginActivity;
import com.dalrevex.qhapp.app.user.MyUserInfoActivity;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.base.AppBaseFragment;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.AppMyDataInfo;
import com.dalrevex.qhapp.bean.AppUserInfo;
import com.dalrevex.qhapp.dialog.AppShowQrCodeDialog;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.AppH5Config;
import com.dalrevex.qhapp.network.MessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each request here is sent with a tag from AllRequestApplication, and doAfterRequestSuccess and
 * readCacheSuccess branch on that same tag to decide how to handle the reply.
 */
public class AppMyFragment extends AppBaseFragment {

    private View appStatusBarView;

    private View myUserInfoCl;
    private ConstraintLayout myTopCl;
    private ImageView myUserIv;
    private TextView myNameTv;
    private TextView myLoginTv;
    private TextView myOrgNameTv;
    private MyRecycleView myRv;
    private LinearLayout myToAuthLayout;
    private ImageView myToAuthIv;
    private TextView myToHintTv;

    private RelativeLayout showPreVipRl;//显示二维码
    private AppCompatImageView showPreVipCodeIv;//显示二维码

    private AppCompatImageView workingPlatformIv;//工作平台

    private TextView reloadVipCodeTv;//重新获取二维码

    /**
     * Starts as the application's stored user in initView and is replaced by each user-info
     * response; loadUserInfo and omTopRightJump both read it.
     */
    private AppUserInfo appUserInfo;
    /**
     * Holds the parsed menu response; while it is null, initShowRv and omTopRightJump return
     * without doing anything.
     */
    private AppMyDataInfo appMyDataInfo;

    /**
     * Created on the first render only; later renders swap its list so the RecyclerView keeps the
     * same adapter and click handler.
     */
    private AppRecycleAdapter appRecycleAdapter;

    /**
     * onResume sets it to "0" when there is no token, and the points response replaces it;
     * initShowRv copies it onto the WDJF row, so a new value needs a list rebuild.
     */
    String integralTotal = "";//积分总数

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_my_layout;
    }

    @Override
    public void initView() {
        // Several fields assigned below are declared further down the class; Java fields can be
        // assigned regardless of where they are declared.
        appStatusBarView = rootView.findViewById(R.id.app_status_bar_view);

        myUserInfoCl = rootView.findViewById(R.id.my_user_info_cl);
        myTopCl = rootView.findViewById(R.id.my_top_cl);
        myUserIv =  rootView.findViewById(R.id.my_user_iv);
        myNameTv =  rootView.findViewById(R.id.my_name_tv);
        myLoginTv =  rootView.findViewById(R.id.my_login_tv);
        myOrgNameTv =  rootView.findViewById(R.id.my_org_name_tv);
        myRv =  rootView.findViewById(R.id.my_rv);
        myToAuthLayout =  rootView.findViewById(R.id.my_to_auth_layout);
        myToHintTv =  rootView.findViewById(R.id.my_to_hint_tv);
        showVipInfoCl = rootView.findViewById(R.id.show_vip_info_cl);
        realNameTv = rootView.findViewById(R.id.real_name_tv);
        orgVipLogoIv = rootView.findViewById(R.id.org_vip_logo_iv);
        orgGanbuIv = rootView.findViewById(R.id.org_ganbu_iv);
        orgLaomoIv = rootView.findViewById(R.id.org_laomo_iv);
        orgWorkerIv = rootView.findViewById(R.id.org_worker_iv);
        tvCard = rootView.findViewById(R.id.tv_card);
        myToAuthIv = rootView.findViewById(R.id.my_to_auth_iv);
        myToAuthLayout = rootView.findViewById(R.id.my_to_auth_layout);
        showPreVipRl = rootView.findViewById(R.id.show_pre_vip_rl);
        showPreVipCodeIv = rootView.findViewById(R.id.show_pre_vip_code_iv);
        reloadVipCodeTv = rootView.findViewById(R.id.reload_vip_code_tv);
        workingPlatformIv = rootView.findViewById(R.id.working_platform_iv);

        // Sets the placeholder view's height to the status bar height so the content below starts
        // under the status bar.
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        // onViewClick compares against exactly these views; the avatar and name views are not in
        // this list.
        setViewClick(new View[]{myLoginTv, myTopCl, myToAuthLayout, myToAuthIv, showPreVipRl, workingPlatformIv,
                reloadVipCodeTv});

        // Read before loadUserInfo so the header can show the stored user before any user-info
        // reply arrives.
        appUserInfo = UnionApplication.getInstance().getAppUserInfo();

        // The cached menu comes back through readCacheSuccess, which also sends the network
        // request for fresh data.
        getRequestCacheData(AllRequestApplication.queryAppMy);
        loadUserInfo();
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if(v == myTopCl){
            Intent intent = new Intent(CTX, MyUserInfoActivity.class);
            appStartActivityForResult(intent, AppConfig.RequestCode);
        }else if(v == myLoginTv){
            Intent intent = new Intent(CTX, LoginActivity.class);
            appStartActivityForResult(intent, AppConfig.RequestCode);
        }else if(v == myToAuthLayout){
            omTopRightJump();
        }else if(v == myToAuthIv){
            // The auth icon and the reload text both ask for a new code; the reply opens a QR code
            // dialog.
            getQrCode();
        }else if(v == showPreVipRl){
            hideCodeView();
        }else if(v == workingPlatformIv){
            // The tag is set in initShowRv to the item named 工作平台; until that item has been
            // rendered the tag is null and the tap does nothing. When it is set, position 0 and
            // the item go to the shared item handler.
            Object obj = v.getTag();
            if(obj != null && obj instanceof AppMyDataInfo.BottomItemsBean){
                AppMyDataInfo.BottomItemsBean bottomItemsBean = (AppMyDataInfo.BottomItemsBean) v.getTag();
                if(onBaseItemClick != null){
                    onBaseItemClick.onItemClick(0, bottomItemsBean);
                }
            }
        }else if(v == reloadVipCodeTv){
            getQrCode();
        }
    }

    /**
     * Set from the qrCode field of each getQRcode reply and sent as authCode by
     * queryAuthCodeStatus.
     */
    String qrCodeContent;

    private void loadUserInfo(){
        // Shows the logged-out state when either the user record or the token is missing, so a
        // stored record with an empty token still shows the login prompt and hides the profile
        // header and member card.
        if(appUserInfo == null || StringUtils.isStringToNUll(backAppToken())){
            myLoginTv.setVisibility(View.VISIBLE);
            myUserInfoCl.setVisibility(View.VISIBLE);
            myTopCl.setVisibility(View.GONE);
            showVipInfoCl.setVisibility(View.GONE);
        }else{
            //应用头像
            if(!StringUtils.isStringToNUll(appUserInfo.getAvatar())){
                // Uses the default icon when the avatar URL is empty.
                ImageViewUtils.getInstance().showUrlImg(CTX, appUserInfo.getAvatar(), myUserIv);
            }else{
                myUserIv.setImageResource(R.mipmap.default_user_icon);
            }
            //用户名
            myNameTv.setText(StringUtils.backDefaultStr(appUserInfo.getNickname(), ""));
            // Member info decides between the member layout (department, member card with real
            // name and station card number, specialty badges) and the guest label 游客 with its own
            // colour and background.
            if(appUserInfo.getMemberInfo() != null){
                //组织信息
                String myOrgName = appUserInfo.getMemberInfo().getDeptName();
                myOrgNameTv.setText(myOrgName);
                myOrgNameTv.setTextColor(CTX.getResources().getColor(R.color.color_333333));
                myOrgNameTv.setBackgroundResource(R.drawable.progress_download);
                myToHintTv.setVisibility(View.VISIBLE);
                showVipInfoCl.setVisibility(View.VISIBLE);
                realNameTv.setText(appUserInfo.getRealName()+"");
                tvCard.setText("NO." + appUserInfo.getMemberInfo().getStationCard());
                myUserInfoCl.setVisibility(View.GONE);
                // The union specialty value decides which of the three badge views are shown.
                AppFragmentHelper.setShowUnionSpec(appUserInfo.getMemberInfo().getUnionSpec(), orgGanbuIv, orgWorkerIv, orgLaomoIv);
            }else{
                myOrgNameTv.setText("游客");
                myOrgNameTv.setTextColor(CTX.getResources().getColor(R.color.color_cccccc));
                myOrgNameTv.setBackgroundResource(R.drawable.no_auth_bg);
                myToHintTv.setVisibility(View.GONE);
                showVipInfoCl.setVisibility(View.GONE);
                myUserInfoCl.setVisibility(View.VISIBLE);
            }
            // Both the member and guest branches end by hiding the login prompt and showing the
            // profile header.
            myLoginTv.setVisibility(View.GONE);
            myTopCl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Member card views, looked up in initView and filled in by loadUserInfo.
     */
    private ConstraintLayout showVipInfoCl;
    private TextView realNameTv;//真实姓名
    private ImageView orgVipLogoIv;//会员标识
    private ImageView orgGanbuIv;//干部
    private ImageView orgLaomoIv;//劳模
    private ImageView orgWorkerIv;//工人
    private TextView tvCard;

    CutDownTimeUtil cutDownTimeUtil;

    /**
     * The list is rebuilt only if parsing gives a bean. When caching is asked for, the raw text is
     * saved either way. Text read from the cache is not saved again.
     */
    private void initShowData(String data, boolean isNeedToCache){
        appMyDataInfo = FastJsonUtils.jsonToBean(data, AppMyDataInfo.class);
        if(appMyDataInfo != null){
            initShowRv();
        }
        if(isNeedToCache){
            saveRequestCacheData(AllRequestApplication.queryAppMy, data);
        }
    }

    private void initShowRv(){
        if(appMyDataInfo == null){
            return;
        }
        // Hidden first so that a response without the 工作平台 item removes a button left by an
        // earlier render.
        workingPlatformIv.setVisibility(View.GONE);
        // The list order is top items, then bottom items except the work platform, then the local
        // settings entry.
        List<AppMyDataInfo.BottomItemsBean> showList = new ArrayList<>();
        List<AppMyDataInfo.BottomItemsBean> topList = appMyDataInfo.getTopItems();
        List<AppMyDataInfo.BottomItemsBean> bottomList = appMyDataInfo.getBottomItems();
        if(ListUtils.listIsHasData(topList)){
            showList.addAll(topList);
        }
        if(ListUtils.listIsHasData(bottomList)){
            for(AppMyDataInfo.BottomItemsBean bottomItemsBean : bottomList){
                // The work platform item becomes a separate image button rather than a list row;
                // if several items match, the last one owns the tag.
                if(bottomItemsBean.getName().equals("工作平台")){
                    workingPlatformIv.setVisibility(View.VISIBLE);
                    // Posted so that getWidth runs after layout and returns the measured width
                    // used to size the image.
                    workingPlatformIv.post(() ->
                            ImageViewUtils.getInstance().showUrlCalculateSize(CTX, bottomItemsBean.getLogo(),
                                    workingPlatformIv, R.drawable.btn_cancel_auth, workingPlatformIv.getWidth()));
                    workingPlatformIv.setTag(bottomItemsBean);
                }else{
                    showList.add(bottomItemsBean);
                }
            }
        }
        //自定义设置
        AppMyDataInfo.BottomItemsBean settingItem = new AppMyDataInfo.BottomItemsBean();
        // The settings entry is built locally with a bundled icon and login flag "0", and is
        // always added last.
        settingItem.setLogoRes(R.mipmap.my_list_setting);
        settingItem.setName("设置");
        settingItem.setType(AppConfig.JUMP_APP_SET_TYPE);
        settingItem.setLoginFlag("0");
        showList.add(settingItem);
        //替换积分
        for(AppMyDataInfo.BottomItemsBean bottomItemsBean : showList){
            // Runs after settings is added, so any row with this business code gets the current
            // points text; for example, after a reply with total "120" the WDJF row shows 120.
            if("WDJF".equals(bottomItemsBean.getBusinessCode())){
                bottomItemsBean.setRightNum(integralTotal);
            }
        }

        if(appRecycleAdapter == null){
            appRecycleAdapter = new AppRecycleAdapter(CTX, showList, AdapterEnum.My_Item_Type);
            // The adapter receives onBaseItemClick only here, at creation.
            appRecycleAdapter.setOnBaseItemClick(onBaseItemClick);
            myRv.setLayoutManager(new LinearLayoutManager(CTX));
            myRv.setAdapter(appRecycleAdapter);
        }else{
            appRecycleAdapter.setAdapterNewListData(showList, false);
        }
    }

    /**
     * Handles a tap on the certification layout using the first member item; a user without member
     * info is sent to the certification page URL, while the item's id, name and flags stay the
     * same.
     */
    private void omTopRightJump(){
        if(appMyDataInfo == null){
            return;
        }
        List<AppMyDataInfo.BottomItemsBean> memberItemList = appMyDataInfo.getMemberItems();
        if(!ListUtils.listIsHasData(memberItemList)){
            return;
        }
        AppMyDataInfo.BottomItemsBean bottomItemsBean = memberItemList.get(0);
        if(bottomItemsBean == null){
            return;
        }
        String typeUrl = bottomItemsBean.getUrl();
        if(appUserInfo.getMemberInfo() == null){
            typeUrl = AppH5Config.RZ_URL;
        }
        onClickJump(bottomItemsBean.getId(), bottomItemsBean.getName(), typeUrl,
                bottomItemsBean.getLoginFlag(), bottomItemsBean.getItemFlag());
    }

    private void queryAppMyAction(){
        // Each request sends the GET type as a parameter; the reply comes back to
        // doAfterRequestSuccess under the same tag.
        noLoadingRequest(AllRequestApplication.queryAppMy, new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    //查询个人详情
    private void queryInfo() {
        noLoadingRequest(AllRequestApplication.queryUserInfo, new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    private void queryIntegral(){
        // Not sent without a token, so logged-out users keep the "0" set in onResume.
        if (!StringUtils.isStringToNUll(backAppToken())) {
            noLoadingRequest(AllRequestApplication.getUserIntegral, new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
        }
    }

    private void getQrCode(){
        noLoadingRequest(AllRequestApplication.getQRcode, new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    private void queryAuthCodeStatus(){
        // Sends the stored code as authCode; a reply of exactly "1" asks for a new QR code.
        noLoadingRequest(AllRequestApplication.getAuthCodeStatus, new MessageInfo("authCode", qrCodeContent), new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    private void showCodeView(){
        showPreVipRl.setVisibility(View.VISIBLE);
    }

    private void hideCodeView(){
        showPreVipRl.setVisibility(View.GONE);
    }

    @Override
    public void doAfterRequestSuccess(String tag, String data) {
        super.doAfterRequestSuccess(tag, data);
        // Any exception while handling a reply is logged and ignored, so the UI keeps whatever it
        // had updated before the failure.
        try{
            if(AllRequestApplication.queryAppMy.equals(tag)){
                initShowData(data, true);
            }else if(AllRequestApplication.queryUserInfo.equals(tag)){
                // The reply replaces the local record and redraws the header, then goes to the
                // application so later reads of the global user record get it.
                appUserInfo = FastJsonUtils.jsonToBean(data, AppUserInfo.class);
                loadUserInfo();
                //刷新全局appUserInfo
                UnionApplication.getInstance().setQzAppUserInfo(appUserInfo);
            }else if(AllRequestApplication.getUserIntegral.equals(tag)){
                //返回积分总数
                JSONObject dataObject = new JSONObject(data);
                String totalStr = JSONUtils.getValueFromJSONObject(dataObject,"total");
                // Rebuilds only when the total changes, so repeated resumes with the same points
                // do not redraw the list.
                if(!integralTotal.equals(totalStr)){
                    integralTotal = totalStr;
                    initShowRv();
                }
            }else if(AllRequestApplication.getQRcode.equals(tag)){
                JSONObject dataObject = new JSONObject(data);
                qrCodeContent = JSONUtils.getValueFromJSONObject(dataObject,"qrCode");
                // A new dialog is created for each QR code reply.
                AppShowQrCodeDialog appShowQrCodeDialog = new AppShowQrCodeDialog(CTX);
                appShowQrCodeDialog.show();
                appShowQrCodeDialog.setQrCodeBitMap(qrCodeContent);
            }else if(AllRequestApplication.getAuthCodeStatus.equals(tag)){
                if("1".equals(data)){
                    getQrCode();
                }
            }
        }catch (Exception e){
            LogUtil.showLog("doAfterRequestSuccess e", e.getMessage());
        }
    }

    @Override
    public void readCacheSuccess(String tag, String cache) {
        super.readCacheSuccess(tag, cache);
        try{
            if(AllRequestApplication.queryAppMy.equals(tag)){
                // An empty cache skips rendering, but the fresh request below is still sent, so
                // the menu loads on first launch.
                if(!StringUtils.isStringToNUll(cache)){
                    initShowData(cache, false);
                }
                queryAppMyAction();
            }
        }catch (Exception e){
            LogUtil.showLog("readCacheSuccess e", e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a token, profile and points are refreshed. Without one, the header switches to
        // logged out, points reset to "0" and the menu is reloaded so the WDJF row shows 0.
        if(!StringUtils.isStringToNUll(backAppToken())){
            queryInfo();
            queryIntegral();
        }else{
            loadUserInfo();
            integralTotal = "0";
            queryAppMyAction();
        }
    }

    @Override
    public void onRefreshFragment(Map refreshMap) {
        super.onRefreshFragment(refreshMap);
        if(refreshMap != null){
            // A home refresh reloads user info, points and the menu; a user-info refresh reloads
            // only points.
            if(AppConfig.HomeRefreshAction.equals(refreshMap.get(AppConfig.FragmentRefreshKey))){
                queryInfo();
                queryIntegral();
                queryAppMyAction();
            }else if(AppConfig.RefreshUserInfoAction.equals(refreshMap.get(AppConfig.FragmentRefreshKey))){
                queryIntegral();
            }
        }
    }
}

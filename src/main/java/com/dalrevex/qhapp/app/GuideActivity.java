/*
 * Runs the launch screen. It can hand a deep link straight to an in-app page; otherwise it shows a
 * cached launch advert or a default image, settles the privacy agreement, fires the startup
 * requests and counts down before opening the main activity. initBundleData decides whether to
 * close at once. initView then sets the ad and the countdown length before initBanner, which
 * either shows the agreement dialog or calls startAfterAgreement directly; the dialog buttons also
 * lead to startAfterAgreement. Request results are kept in preferences and in the application
 * object. In the shown code the countdown is started only from cancelAppUpdate, and reaching zero,
 * tapping the button or tapping the default image opens the main page.
 */
package com.dalrevex.qhapp.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.dalrevex.lib.toolboxlibrary.CutDownTimeUtil;
import com.dalrevex.lib.toolboxlibrary.FastJsonUtils;
import com.dalrevex.lib.toolboxlibrary.FileUtils;
import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.AppIndicator;
import com.dalrevex.lib.view.AppNoDoubleClick;
import com.dalrevex.lib.view.ImageViewUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.base.AppBaseActivity;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.AppAdvert;
import com.dalrevex.qhapp.bean.DictByTypeInfo;
import com.dalrevex.qhapp.dialog.AgreementDialog;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.AppH5Config;
import com.dalrevex.qhapp.network.MessageInfo;
import com.dalrevex.qhapp.network.NetworkConfig;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideActivity extends AppBaseActivity {
    private View guideDefaultIv;
    private ViewPager guideShowViewPager;
    private AppIndicator showDotLayout;
    private Button guideShowButton;

    private RelativeLayout guideVpLayout;

    private RelativeLayout noGuideLayout;
    private View showCoopenView;
    private ImageView appAdvertIv;

    private List<View> showBannerList;
    private String guide_key = AppConfig.appGuideKey;
    private String agreement_key = AppConfig.appAgreementKey;
    /**
     * Seconds to count down. initShowAppStartAd resets it to 5 when an ad is cached and to 3
     * otherwise, and initCutDownTime reads it, so the ad setup has to run before initBanner.
     */
    private int cutDownTime = 3;

    private CutDownTimeUtil cutDownTimeUtil;
    private PreferenceUtil preferenceUtil;
    /**
     * Set once jumpActivity has opened the main page, so a later cancelAppUpdate does not start
     * the countdown again.
     */
    private boolean isFinish = false;
    /**
     * Set when the deep link is handed to an in-app page. initView reads it to finish this
     * activity instead of running the launch flow, so initBundleData has to run first.
     */
    private boolean isClose = false;//是否关闭

    @Override
    public void initBundleData() {
        preferenceUtil = PreferenceUtil.getInstance();
        if (getIntent() != null) {
            Intent intent = getIntent();
            LogUtil.showLog("GuideActivity intent", intent.toString());
            if (intent.getData() != null) {
                LogUtil.showLog("GuideActivity intent.getData()", intent.getData().toString());
                // If decoding fails, including when the url parameter is absent, the exception is
                // swallowed and the undecoded value is kept.
                String title = intent.getData().getQueryParameter("title");
                String type = intent.getData().getQueryParameter("type");
                String h5Url = intent.getData().getQueryParameter("url");
                try {
                    h5Url = URLDecoder.decode(h5Url, "UTF-8");
                } catch (Exception e) {

                }
                // Only type "1" pointing at a page NetworkConfig accepts is opened here; any other
                // link falls through to the normal launch flow.
                if ("1".equals(type) && NetworkConfig.isAppPage(h5Url)) {
                    isClose = true;
                    jumpAppH5Url(title, h5Url);
                }
            }
        }
    }

    @Override
    public void initView() {
        guideDefaultIv = findViewById(R.id.guide_default_iv);
        guideShowViewPager = findViewById(R.id.guide_show_view_pager);
        showDotLayout = findViewById(R.id.dot_layout);
        guideShowButton = findViewById(R.id.guide_show_button);
        guideVpLayout = findViewById(R.id.guide_vp_layout);
        noGuideLayout = findViewById(R.id.no_guide_layout);
        showCoopenView = findViewById(R.id.show_coopen_view);
        appAdvertIv = findViewById(R.id.app_advert_iv);
        setViewClick(new View[]{guideShowButton, guideDefaultIv});
        if (!isClose) {
            initShowGuide();
            initShowAppStartAd();
            initBanner();
        } else {
            finish();
        }
    }

    private void initShowAppStartAd() {
        // Reads the ad saved by an earlier successful getCoopen request. This runs before
        // queryCoopen, so a fetch made during this launch only affects the next one.
        String coopenCover = preferenceUtil.getString(AppConfig.appCoopenSaveKey, "");
        if (!StringUtils.isStringToNUll(coopenCover)) {
            String appLocalCover = preferenceUtil.getString(AppConfig.appLocalCoopenFileSaveKey, "");
            String jumpTitle = preferenceUtil.getString(AppConfig.appCoopenJumpTitleKey, "");
            String jumpUrl = preferenceUtil.getString(AppConfig.appCoopenJumpUrlKey, "");
            // Showing the ad view hides the default image, which is otherwise a tap target for
            // skipping the wait.
            showCoopenView.setVisibility(View.VISIBLE);
            guideDefaultIv.setVisibility(View.GONE);
            //本地文件存在时使用本地图片，否则加载网络图片
            if (!StringUtils.isStringToNUll(appLocalCover) && FileUtils.isFile(appLocalCover)) {
                ImageViewUtils.getInstance().showFileUrlToImg(CTX, appLocalCover, appAdvertIv);
            } else {
                ImageViewUtils.getInstance().showUrlImg(CTX, coopenCover, appAdvertIv);
            }
            guideShowButton.setText("倒计时5S");
            appAdvertIv.setOnClickListener(new AppNoDoubleClick() {
                @Override
                public void onAppViewClick(View view) {
                    // Taps do nothing unless a jump URL was cached. Otherwise the countdown is
                    // stopped and isClickAdvertIv is set, so onActivityResult can restart the
                    // timer when the page returns.
                    if (!StringUtils.isStringToNUll(jumpUrl)) {
                        if (cutDownTimeUtil != null) {
                            cutDownTimeUtil.stopCutDown();
                        }
                        jumpAppH5Url(jumpTitle, jumpUrl);
                        isClickAdvertIv = true;
                    }
                }
            });
            // Five seconds with an ad and three without; the button texts set in each branch match
            // these values.
            cutDownTime = 5;
        } else {
            guideDefaultIv.setVisibility(View.VISIBLE);
            showCoopenView.setVisibility(View.GONE);
            guideShowButton.setText("倒计时3S");
            cutDownTime = 3;
        }

    }


    private void initShowGuide() {
        // The guide pager is hidden and the no-guide layout shown on every launch that reaches
        // this point.
        guideVpLayout.setVisibility(View.GONE);
        noGuideLayout.setVisibility(View.VISIBLE);
    }

    private void initBanner() {

        //协议弹窗是否已经显示过
        boolean isFirstOpenApp = preferenceUtil.getBoolean(AppConfig.firstOpenAppShowAgreementKey, false);
        boolean isAgreed = preferenceUtil.getBoolean(agreement_key, false);//判断是否已经点击 同意了协议
        // Example: a user who earlier dismissed the dialog with the left button has the shown flag
        // true and the agreed flag false. Startup continues without the dialog and without
        // initOtherInfo. The dialog appears only when both flags are false.
        if (isFirstOpenApp || isAgreed) {//协议弹窗已显示过或已经同意了隐私协议
            if (isAgreed) {//如果点击同意了隐私协议
                UnionApplication.getInstance().initOtherInfo();
            }
            startAfterAgreement();
        } else {
            showAgreementDialog();
        }

    }


    private void startAfterAgreement() {
        // The three queries run without a loading indicator, and their results arrive in
        // doAfterRequestSuccess or doAfterRequestFail. initCutDownTime only builds the timer;
        // startCutTime starts it later.
        getAppUpdate();//判断是否更新
        queryAppGray();
        queryCoopen();
        querySchemaList();
        sendAppStatistics("LAUNCHAPP", "");
        initCutDownTime();
    }

    private void initCutDownTime() {
        // Ticks every 1000 ms from cutDownTime. While executeTime is positive, the button shows
        // the remaining seconds. Once it is zero or less, the text changes and jumpActivity opens
        // the main page.
        cutDownTimeUtil = new CutDownTimeUtil(cutDownTime, 1000, CutDownTimeUtil.typeLimited);
        cutDownTimeUtil.setCutDownListener(new CutDownTimeUtil.CutDownListener() {
            @Override
            public void onCutDowning(int executeTime) {
                LogUtil.showLog("executeTime", executeTime + "");
                if (executeTime > 0) {
                    guideShowButton.setText("倒计时" + executeTime + "S");
                } else {
                    guideShowButton.setText("进入App");
                    jumpActivity();
                }
            }

            @Override
            public void onFinish() {
                cutDownTimeUtil.stopCutDown();
            }
        });
    }

    private void startCutTime() {
        // Does nothing while the timer has not been built, and the button becomes visible only
        // when the countdown actually starts.
        if (cutDownTimeUtil != null) {
            cutDownTimeUtil.startCutDown();
            guideShowButton.setVisibility(View.VISIBLE);
        }
    }

    private void jumpActivity() {
        // Stopping first keeps the timer from calling jumpActivity a second time after a button or
        // image tap has already done so.
        if (cutDownTimeUtil != null) {
            cutDownTimeUtil.stopCutDown();
        }
        String homeUrl = NetworkConfig.backShowAppUrl();
        Bundle showImageBundle = new Bundle();
        showImageBundle.putString(AppConfig.bundleUrlKey, homeUrl);
        showImageBundle.putString(AppConfig.fromType, AppConfig.FROM_TYPE_GUIDE);
        showImageBundle.putBoolean(AppConfig.isHideLeftLayoutViewKey, true);
        showImageBundle.putBoolean(AppConfig.isHideLeftCloseIv, true);
        showImageBundle.putBoolean(AppConfig.isNeedReload, false);
        // The main page gets the home URL, a fixed title and AppConfig.FROM_TYPE_GUIDE as its
        // origin, with the left back and close controls hidden.
        showImageBundle.putBoolean(AppConfig.isCloseAll, true);
        showImageBundle.putString(AppConfig.bundleTitle, "首页");
        toJumpActivity(AppMainActivity.class, showImageBundle);
        isFinish = true;
        finish();
    }


    private AgreementDialog agreementDialog;

    private void showAgreementDialog() {
        agreementDialog = new AgreementDialog.Builder()
                .setInfoDialogListener(backInfoDialogListener(AppConfig.AgreementCode))
                .build(CTX);
        agreementDialog.show();
    }


    @Override
    public void onLeftClicked(int whatMsg) {
        // The left button saves only the shown flag, not agreement_key. initOtherInfo is therefore
        // skipped now, and, because the dialog is not shown again, on later launches too; startup
        // still continues.
        if (whatMsg == AppConfig.AgreementCode) {
            if (agreementDialog != null) {
                agreementDialog.dismiss();
            }
            preferenceUtil.saveBoolean(AppConfig.firstOpenAppShowAgreementKey, true);
            startAfterAgreement();
        } else {
            super.onLeftClicked(whatMsg);
        }
    }

    @Override
    public void onRightClicked(int whatMsg) {
        if (whatMsg == AppConfig.AgreementCode) {
            if (agreementDialog != null) {
                agreementDialog.dismiss();
            }
            // The right button also stores agreement_key, so later launches call initOtherInfo in
            // initBanner without showing the dialog.
            preferenceUtil.saveBoolean(agreement_key, true);
            preferenceUtil.saveBoolean(AppConfig.firstOpenAppShowAgreementKey, true);
            //初始化信息
            UnionApplication.getInstance().initOtherInfo();
            startAfterAgreement();
        } else {
            super.onRightClicked(whatMsg);
        }
    }

    @Override
    public void onOtherClicked(int whatMsg, int action) {
        // Fires only when both whatMsg and action equal AgreementCode. It opens the privacy page
        // in WebViewActivity and leaves the dialog open, so startup waits for a left or right
        // choice.
        if (AppConfig.AgreementCode == whatMsg && action == AppConfig.AgreementCode) {
            //打开隐私协议页面
            Bundle bundle = new Bundle();
            bundle.putString("jumpUrl", AppH5Config.App_YS_XX);
            toJumpActivity(WebViewActivity.class, bundle);
        } else {
            super.onOtherClicked(whatMsg, action);
        }
    }

    @Override
    public void cancelAppUpdate() {
        LogUtil.showLog("", "302");
        // When the update prompt is dismissed, the countdown starts unless jumpActivity has
        // already run.
        if (!isFinish) {
            startCutTime();
        }
    }

    private void queryAppGray() {
        noNeedLoadingRequest(AllRequestApplication.getAppBlackFlag, new MessageInfo(AllRequestApplication.requestType,AllRequestApplication.requestTypeGet));//is black flag
    }

    private void queryCoopen() {
        noNeedLoadingRequest(AllRequestApplication.getCoopen, new MessageInfo(AllRequestApplication.requestType,AllRequestApplication.requestTypeGet));
    }

    private void querySchemaList() {
        noNeedLoadingRequest(AllRequestApplication.getDictByType + "?fromType=Guide", new MessageInfo("dictType", "nativeAppHideFunction"), new MessageInfo(AllRequestApplication.requestType,AllRequestApplication.requestTypeGet));
    }

    @Override
    public void doAfterRequestSuccess(String tag, String msg) {
        super.doAfterRequestSuccess(tag, msg);
        try {
            if (AllRequestApplication.getAppBlackFlag.equals(tag)) {
                // Only the body "1" turns the app style on; any other value, including an empty
                // body, turns it off before initAppStyle applies it.
                boolean isSet = "1".equals(msg);
                UnionApplication.getInstance().setSetAppStyle(isSet);
                initAppStyle();
            } else if (AllRequestApplication.getCoopen.equals(tag)) {
                // The ad is only cached here and is shown on a later launch. An exception thrown
                // before the first save leaves the earlier cache as it was, and the catch below
                // only logs it.
                AppAdvert appAdvert = FastJsonUtils.jsonToBean(msg, AppAdvert.class);
                preferenceUtil.saveString(AppConfig.appCoopenSaveKey, appAdvert.getCover());
                preferenceUtil.saveString(AppConfig.appCoopenJumpUrlKey, appAdvert.getJumpUrl());
                preferenceUtil.saveString(AppConfig.appCoopenJumpTitleKey, appAdvert.getTitle());
            } else if (tag.contains(AllRequestApplication.getDictByType)) {
                List<DictByTypeInfo> dictByTypeList = FastJsonUtils.backList(msg, DictByTypeInfo.class);
                Map<String, String> hideAppInfoMap = new HashMap<>();
                if (ListUtils.listIsHasData(dictByTypeList)) {
                    // When dict names repeat, the last value wins. An empty or missing list still
                    // passes an empty map to setHideAppInfoMap.
                    for (DictByTypeInfo dictByTypeInfo : dictByTypeList) {
                        hideAppInfoMap.put(dictByTypeInfo.getDictName(), dictByTypeInfo.getDictValue());
                    }
                }
                //需要隐藏的功能
                UnionApplication.getInstance().setHideAppInfoMap(hideAppInfoMap);
            }
        } catch (Exception e) {
            LogUtil.showLog("doAfterRequestSuccess " + tag, e.toString());
        }
    }

    @Override
    public void doAfterRequestFail(String tag, Object obj, String msg) {
        super.doAfterRequestFail(tag, obj, msg);
        // A failed ad request removes every cached ad key and deletes the downloaded image file,
        // so the next launch falls back to the default image.
        if (AllRequestApplication.getCoopen.equals(tag)) {
            preferenceUtil.remove(AppConfig.appCoopenSaveKey);
            preferenceUtil.remove(AppConfig.appCoopenJumpUrlKey);
            preferenceUtil.remove(AppConfig.appCoopenJumpTitleKey);

            //删除本地存储的文件
            String appLocalCover = preferenceUtil.getString(AppConfig.appLocalCoopenFileSaveKey, "");
            FileUtils.deleteFile(appLocalCover);
            preferenceUtil.remove(AppConfig.appLocalCoopenFileSaveKey);
        }
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        // Both the countdown button and the default image skip the wait and open the main page at
        // once.
        if (view == guideShowButton || view == guideDefaultIv) {
            jumpActivity();
        }
    }

    private boolean isClickAdvertIv = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConfig.RequestCode) {
            // Restarts only when an ad tap stopped the timer; other results carrying the same
            // request code leave it as it is.
            if (isClickAdvertIv) {
                isClickAdvertIv = false;
                if (cutDownTimeUtil != null) {
                    cutDownTimeUtil.reStartCutDown();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        //离开时停止倒计时，不再打开主页
        if (cutDownTimeUtil != null) {
            cutDownTimeUtil.stopCutDown();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_guide;
    }
}

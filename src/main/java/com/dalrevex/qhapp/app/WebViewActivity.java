/*
 * Shows a bridged web page in an activity with its own title bar and sends native results back to
 * the page. initBundleData copies intent extras into fields, then initView builds the web view and
 * the top bar. Title bar taps go through onClick, and dialog choices arrive in onOtherClicked,
 * which either saves or scans a long-pressed image, or reloads, shares to WeChat or closes. The
 * callback from the page's latest bridge call is kept in mainAppCallBackFunction and reused by the
 * scan, location and permission callbacks, next to callH5JsFunCation calls keyed by codes such as
 * "16", "15", "2", "6" and "schema". onUrlDownloadFinish either refreshes the gallery or finds QR
 * codes and lays clickable markers over the preview.
 */
package com.dalrevex.qhapp.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.Qr.ShowQrCodeInfo;
import cn.bertsir.zbar.utils.QRUtils;

import com.dalrevex.amaputils.AMapHelper;
import com.dalrevex.lib.jsbridge.BridgeWebView;
import com.dalrevex.lib.jsbridge.CallBackFunction;
import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.BitmapUtils;
import com.dalrevex.lib.toolboxlibrary.FileUtils;
import com.dalrevex.lib.toolboxlibrary.IntentDataUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.ImageViewUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.base.AppBaseWebViewActivity;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.wxapi.WxPayAndShare;

import java.util.List;

/**
 * 可视界面
 */
public class WebViewActivity extends AppBaseWebViewActivity {
    private boolean isHideLeftCloseIv = false;//是否隐藏关闭
    private String showUrl;
    private ImageView leftBackIv;
    private ImageView topTitleRightIv;
    private ImageView rightAction1Iv;
    private ImageView rightAction2Iv;
    private ImageView loadingGifIv;
    private TextView topTitleRightTextTv;
    /**
     * Decides whether the right-hand title icon, which opens the action dialog, is shown.
     */
    private boolean isNeedReload = false;
    private String title = "";
    private boolean isHideLeftLayoutView = false;
    private View backLayoutView;//返回布局
    /**
     * Callback from the page's most recent bridge call; each callBackFromH5 replaces it, and it
     * stays null until the page first calls.
     */
    private CallBackFunction mainAppCallBackFunction;
    private View showQrCodeLayout;//选择图片的布层
    private ImageView showPicIv;//显示图片
    private RelativeLayout showQrCodeView;//显示二维码的地方
    /**
     * Options offered on an image long press; the index the user picks becomes chooseSaveType in
     * onOtherClicked.
     */
    private String[] picOnLongActionArray = {"保存"};

    /**
     * initTopView reads title, isHideLeftCloseIv, isNeedReload and isHideLeftLayoutView, so these
     * fields must be filled before initView runs.
     */
    @Override
    public void initBundleData() {
        Intent intent = this.getIntent();
        isOnlyCloseActivity = IntentDataUtils.getBooleanData(intent, AppConfig.isOnlyCloseActivity);
        showUrl = IntentDataUtils.getStringData(intent, AppConfig.bundleUrlKey);
        title = IntentDataUtils.getStringData(intent, AppConfig.bundleTitle);
        isHideLeftCloseIv = IntentDataUtils.getBooleanData(intent, AppConfig.isHideLeftCloseIv);
        isNeedReload = IntentDataUtils.getBooleanData(intent, AppConfig.isNeedReload);
        fromType = IntentDataUtils.getStringData(intent, AppConfig.fromType);
        isHideLeftLayoutView = IntentDataUtils.getBooleanData(intent, AppConfig.isHideLeftLayoutViewKey);
        isCloseAll = IntentDataUtils.getBooleanData(intent, AppConfig.isCloseAll);
        isHideTitle = IntentDataUtils.getBooleanData(intent, AppConfig.isHideTitle);
        isNeedInitView = true;
        isNeedCompress = false;
    }

    @Override
    public void initView() {
        initWebView((BridgeWebView) findViewById(R.id.show_view), showUrl);
        initTopView();
        setWebViewOnLongClickListener();
    }

    /**
     * 初始化顶部视图
     */
    private void initTopView() {
        showQrCodeLayout = findViewById(R.id.show_qr_code_layout);
        showPicIv = findViewById(R.id.show_pic_iv);
        showQrCodeView = findViewById(R.id.show_qr_code_view);
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        loadingView = findViewById(R.id.loading_layout);
        loadingGifIv = findViewById(R.id.loading_gif_iv);
        leftBackIv = findViewById(R.id.top_title_left_back_iv);
        leftCloseIv = findViewById(R.id.top_title_left_close_iv);
        showTitleTv = findViewById(R.id.top_title_center_tv);
        allTopTitleLayout = findViewById(R.id.all_top_title_layout);
        topTitleRightIv = findViewById(R.id.top_title_right_iv);
        rightAction1Iv = findViewById(R.id.right_action1_iv);
        rightAction2Iv = findViewById(R.id.right_action2_iv);
        topTitleRightTextTv = findViewById(R.id.top_title_right_text_tv);
        fullVideo = findViewById(R.id.full_video);//全屏播放的布局
        backLayoutView = findViewById(R.id.back_layout);
        // GONE rather than INVISIBLE, so the hidden back area takes no room in the title bar.
        backLayoutView.setVisibility(isHideLeftLayoutView ? View.GONE : View.VISIBLE);
        leftCloseIv.setVisibility(isHideLeftCloseIv ? View.GONE : View.VISIBLE);
        // The title text is only set when the extra is non-empty; otherwise the view keeps its
        // current text.
        if (!StringUtils.isStringToNUll(title)) {
            showTitle(title);
        }
        //标题
        allTopTitleLayout.setVisibility(View.VISIBLE);
        topTitleRightIv.setVisibility(isNeedReload ? View.VISIBLE : View.GONE);
        topTitleRightIv.setImageResource(R.mipmap.bar_right_icon);
        //设置监听
        leftBackIv.setOnClickListener(this);
        leftCloseIv.setOnClickListener(this);
        topTitleRightIv.setOnClickListener(this);
        // Sizes the spacer view to the device status bar height in pixels so the title bar sits
        // below the status bar.
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        appStatusBarView.setVisibility(View.VISIBLE);
        // The share thumbnail is turned into bytes once here and reused by both WeChat share
        // choices.
        shareByte = BitmapUtils.imgResToByte(CTX, R.mipmap.share_app_icon);
        //加载loadingGIf
        ImageViewUtils.getInstance().showGifFromAsset(CTX, "appLoading.gif", loadingGifIv);
    }

    /**
     * The base handler runs first; each matched view then returns, so one tap triggers at most one
     * action here.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        //============点击事件============
        if (view == topTitleRightIv) {
            //分享
            showActionDialog(shareInfo != null);
            return;
        }
        if (view == leftCloseIv) {
            finish();
            return;
        }
        if (view == leftBackIv) {
            onBackClick();
        }
    }

    @Override
    public void callBackFromH5(String data, CallBackFunction function) {
        LogUtil.showLog("callBackFromH5", data);
        mainAppCallBackFunction = function;
    }

    @Override
    public void callBackScanResult(String result) {
        if (mainAppCallBackFunction != null) {
            mainAppCallBackFunction.onCallBack(result);
        }
        callH5JsFunCation("navtiveCallback", "16", result);
    }

    /**
     * 长按监听
     *
     * @param result
     */
    @Override
    public void onWebViewLongClickListener(WebView.HitTestResult result) {
        String uri = result.getExtra();//获取超链接
        int type = result.getType();
        if (WebView.HitTestResult.IMAGE_TYPE == type || WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE == type) {
            onLongFileUrl = uri;
            //图片
            showChoosePicDialog(picOnLongActionArray, AppConfig.ON_LONG_URL_CODE);
        }
    }

    @Override
    public void onOtherClicked(int index, int type) {
        if (type == AppConfig.ON_LONG_URL_CODE) {
            this.chooseSaveType = index;
            // Index 1 shows the preview overlay before the download starts, so the markers added
            // in onUrlDownloadFinish land on an already visible image; markers of an earlier scan
            // are cleared first.
            if (chooseSaveType == 1) {
                showQrCodeView.removeAllViews();
                showQrCodeLayout.setVisibility(View.VISIBLE);
                showQrCodeLayout.setOnClickListener((view) -> showQrCodeLayout.setVisibility(View.GONE));
                if (onLongFileUrl.startsWith("data:image/")) {
                    //系统base64
                    Bitmap bitmap = BitmapUtils.base64ToBitmap(onLongFileUrl);
                    showPicIv.setImageBitmap(bitmap);
                } else {
                    ImageViewUtils.getInstance().showUrlImg(CTX, onLongFileUrl, showPicIv);
                }
            }
            //保存图片
            if (onLongFileUrl.contains("http")) {
                toFile(onLongFileUrl, chooseSaveType);
            } else if (onLongFileUrl.startsWith("data:image/")) {
                toSaveBase64Pic(onLongFileUrl, chooseSaveType);
            }
            // The image menu is closed after every choice, whether or not a save was started.
            if (null != verticalListDialog) {
                verticalListDialog.dismiss();
            }
        } else if (type == AppConfig.SHOW_ACTION_DIALOG) {
            // Index mapping: 0 shows the loading view and reloads, 1 shares to the WeChat
            // timeline, 2 shares to a WeChat chat, 3 only closes the dialog, 4 closes the
            // activity.
            switch (index) {
                case 0:
                    if (loadingView != null) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                    onReload();
                    break;
                case 1:
                    //微信朋友圈
                    if (shareInfo != null) {
                        WxPayAndShare.getInstance(CTX).shareToWXScene(shareInfo.getShare_link(), shareByte, shareInfo.getShare_title(), shareInfo.getShare_content(), WxPayAndShare.WXSceneTimeline);
                    }
                    // The page is told "2", "true" even when shareInfo is null and nothing was
                    // shared.
                    callH5JsFunCation("navtiveCallback", "2", "true");
                    break;
                case 2:
                    //微信好友
                    if (shareInfo != null) {
                        WxPayAndShare.getInstance(CTX).shareToWXScene(shareInfo.getShare_link(), shareByte, shareInfo.getShare_title(), shareInfo.getShare_content(), WxPayAndShare.WXSceneSession);
                    }
                    callH5JsFunCation("navtiveCallback", "2", "true");
                    break;
                case 3:
                    if (bottomActionDialog != null) {
                        bottomActionDialog.dismiss();
                    }
                    break;
                case 4:
                    finish();
                    break;

            }
            // The dialog is dismissed after any index, so case 3 and this line both close it.
            if (bottomActionDialog != null) {
                bottomActionDialog.dismiss();
            }
        } else {
            super.onOtherClicked(index, type);
        }
    }

    /**
     * 文件保存完毕后
     *
     * @param finishProgress
     * @param toFileName
     */
    @Override
    public void onUrlDownloadFinish(int finishProgress, String toFileName) {
        super.onUrlDownloadFinish(finishProgress, toFileName);
        //文件保存完毕
        if (finishProgress == 0) {
            showToast("已保存");
            FileUtils.refreshSystemImg(CTX, toFileName);
        } else if (1 == finishProgress) {
            //进行二维码识别
            Bitmap bitmap = FileUtils.backFileToBitMap(toFileName);
            if (bitmap != null) {
                try {
                    List<ShowQrCodeInfo> list = QRUtils.getInstance().backPicQrCodeInfo(bitmap);
                    if (list != null && list.size() > 0) {
                        float bitmapWidth = bitmap.getWidth();
                        // The scale maps bitmap pixels to screen pixels, because the preview fills
                        // the window width; e.g. a 540 px wide bitmap on a 1080 px window gives
                        // scale 2.
                        float scale = PhoneWindowsUtils.getWindowsWidth(CTX) / bitmapWidth;
                        for (ShowQrCodeInfo showQrCodeInfo : list) {
                            // Marker position is the QR box centre, scaled, minus half the 60 px
                            // marker; e.g. x from 100 to 200 gives 150 * 2 - 30 = 270 px as the
                            // left margin.
                            float showX = (showQrCodeInfo.getxStartLocation() + showQrCodeInfo.getxEndLocation()) * 0.5f * scale - 30;
                            float showY = (showQrCodeInfo.getyStartLocation() + showQrCodeInfo.getyEndLocation()) * 0.5f * scale - 30;

                            // The constructor size is overridden right away, so each marker ends
                            // up 60 by 60 px.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(20, 20);
                            layoutParams.width = 60;
                            layoutParams.height = 60;
                            layoutParams.setMargins((int) showX, (int) showY, 0, 0);
                            ImageView imageView = new ImageView(CTX);
                            imageView.setLayoutParams(layoutParams);
                            imageView.setImageResource(R.drawable.qr_cpde_hint_bg);
                            // Tapping a marker opens its decoded content in a new page and hides
                            // the preview overlay.
                            imageView.setOnClickListener((itemView) -> {
                                jumpActivity(showQrCodeInfo.getQrCodeData());
                                showQrCodeLayout.setVisibility(View.GONE);
                            });
                            // Markers are added to showQrCodeView; onOtherClicked clears them
                            // before the next scan.
                            showQrCodeView.addView(imageView);
                        }
                    } else {
                        showToast("没有识别到二维码");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Recycled after the try, so it also runs when decoding throws; only the QR
                // positions are still used after this.
                bitmap.recycle();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == AppConfig.RefreshUserToken) {
            loadingView.setVisibility(View.VISIBLE);
            onLoadUrl(showUrl, true);
            isBackNeedLoad = true;
        } else {
            callH5JsFunCation("navtiveCallback", "6", "false");
        }
    }

    /**
     * Opens the QR content in another instance of this activity that only closes itself when
     * finished.
     */
    private void jumpActivity(String jumpUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("jumpUrl", jumpUrl);
        bundle.putBoolean(AppConfig.isOnlyCloseActivity, true);
        toJumpActivity(WebViewActivity.class, bundle);
    }

    /**
     * A null location is ignored without any message. A non-zero code shows the error text and
     * leaves the page without an answer. On success the adcode goes to the page under "15" and the
     * full location text to the stored callback.
     */
    private void getUserLocation() {
        showToast("定位中,后稍后……");
        AMapHelper amapHelper = new AMapHelper();
        amapHelper.startLocation(CTX, (location) -> {
            if (null != location) {
                if (location.getCode() != 0) {
                    //定位失败
                    showToast(location.getErrorMsg());
                    return;
                }
                //返回出去
                callH5JsFunCation("navtiveCallback", "15", location.getAdcode());
                if (mainAppCallBackFunction != null) {
                    mainAppCallBackFunction.onCallBack(location.toString());
                }
            }
        });
    }

    /**
     * 获取权限后回调
     *
     * @param isAgree
     */
    @Override
    public void onGpsPermissionCallback(boolean isAgree) {
        super.onGpsPermissionCallback(isAgree);
        if (isAgree) {
            //位置信息
            getUserLocation();
        } else {
            if (mainAppCallBackFunction != null) {
                mainAppCallBackFunction.onCallBack("");
            }
        }
    }

    /**
     * 唤醒第三方App 回调后
     *
     * @param isOpenSuccess
     */
    @Override
    public void sysUrlCallBack(boolean isOpenSuccess) {
        super.sysUrlCallBack(isOpenSuccess);
        callH5JsFunCation("navtiveCallback", "schema", "" + isOpenSuccess);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.all_have_webview_layout;
    }
}

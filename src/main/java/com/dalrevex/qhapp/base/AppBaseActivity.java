/*
 * Base screen for the app's activities. It builds the window (status bar, optional grayscale
 * filter, layout) and routes activities started through appStartActivityForResult, plus the
 * document picker, back into one onActivityResult. It also turns permission grants or denials into
 * camera, album, scan, location, file-choice and APK-download actions. Dialog buttons all come
 * back through backInfoDialogListener, keyed by a type code that picks the branch in
 * onLeftClicked, onRightClicked or onOtherClicked. Network calls go through presentImp, whose
 * answers reach doAfterRequestSuccess or doAfterRequestFail and drive the version-check, download
 * and install chain, while subclasses fill in the many empty hook methods.
 */
package com.dalrevex.qhapp.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.dalrevex.lib.toolboxlibrary.AppFileDownload;
import com.dalrevex.lib.toolboxlibrary.AppInstallUtils;
import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.ChooseFileUtils;
import com.dalrevex.lib.toolboxlibrary.FastJsonUtils;
import com.dalrevex.lib.toolboxlibrary.FileUtils;
import com.dalrevex.lib.toolboxlibrary.JavaCallJsFunUtils;
import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PermissionUtils;
import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.lib.toolboxlibrary.SdkBuildUtils;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.AppNoDoubleClick;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.app.WebViewActivity;
import com.dalrevex.qhapp.app.login.LoginActivity;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.bean.AppUpdateInfo;
import com.dalrevex.qhapp.bean.AppUserInfo;
import com.dalrevex.qhapp.bean.DictByTypeInfo;
import com.dalrevex.qhapp.bean.QueryShopInfo;
import com.dalrevex.qhapp.dialog.AgreementDialog;
import com.dalrevex.qhapp.dialog.AppHintDialog;
import com.dalrevex.qhapp.dialog.AppLoadingDialog;
import com.dalrevex.qhapp.dialog.BottomActionDialog;
import com.dalrevex.qhapp.dialog.InfoDialogListener;
import com.dalrevex.qhapp.dialog.ShareDialog;
import com.dalrevex.qhapp.dialog.VerticalListDialog;
import com.dalrevex.qhapp.mvp.imp.PresentImp;
import com.dalrevex.qhapp.mvp.imp.ViewImp;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.AnyWhereHttp;
import com.dalrevex.qhapp.network.AppH5Config;
import com.dalrevex.qhapp.network.HttpCacheUtil;
import com.dalrevex.qhapp.network.MessageInfo;
import com.dalrevex.qhapp.network.NetworkConfig;
import com.dalrevex.qhapp.wxapi.WxAccessTokenInfo;
import com.dalrevex.qhapp.wxapi.WxPayAndShare;

import java.io.File;
import java.util.List;

/**
 * Implements ViewImp so presentImp can report request results and loading state back to this
 * activity, and View.OnClickListener so a view can take the activity itself as its listener; both
 * click routes end in onViewClick.
 */
public class AppBaseActivity
        extends FragmentActivity
        implements ViewImp, View.OnClickListener {
    //防止快速点击
    private static long lastClickTime;
    /**
     * 引用的Activity值
     */
    public AppBaseActivity CTX;
    /**
     * Created in initUseBaseVariable with this activity as its view; every sendRequest variant
     * below delegates to it, so it must exist before any request is made.
     */
    public PresentImp presentImp;//网络连接

    /**
     * Default entries for showChoosePicDialog; onOtherClicked treats index 0 as the camera and
     * index 1 as the album, so reordering these strings swaps what each row does.
     */
    public String[] picArray = {"拍照", "相册选取"};
    public BottomActionDialog bottomActionDialog;
    public VerticalListDialog verticalListDialog;
    public ShareDialog shareDialog;
    public AppFileDownload appFileDownload;
    protected String downUrl = "";
    /**
     * 获取回调的类
     */
    private ActivityResultLauncher activityResultLauncher;
    /**
     * 启动回调请求码
     */
    protected int startResultLauncherCode = 0;
    /**
     * 文件选择类型
     */
    protected String chooseFileType = "";
    /**
     * appHintDialog is the login prompt and vipHintDialog the membership prompt; each is built
     * once on first need and then reused.
     */
    AppHintDialog appHintDialog, vipHintDialog;
    /**
     * Camera output path written by takeCardPic and read back in onActivityResult; a second
     * capture started before the first returns overwrites it.
     */
    private String imgTempName;
    /**
     * 权限的拥有和使用工具
     */
    public PermissionUtils permissionUtils;
    /**
     * onCreate传入的Bundle
     */
    protected Bundle onCreateBundle = null;
    /**
     * Built lazily by getStatusBarConfig and reused afterwards.
     */
    private ImmersionBar mImmersionBar;
    protected boolean isShowAppNoHintUpdate = false;
    /**
     * Built once in showGoToSetting, so its button listener keeps whatever request code was passed
     * on that first build.
     */
    AppHintDialog showNoOpenSecureDialog;

    /**
     * 是否直接初始化界面，否则等待初始化完成后再初始化界面
     */
    protected boolean isNeedInitView = false;
    /**
     * Read only once, in initAppStyle during onCreate, so a subclass must settle its value before
     * that step runs.
     */
    protected boolean isNeedSetDark = true;
    /**
     * While true, dismissProgressDialog leaves the loading dialog on screen, and the subclass must
     * dismiss it itself.
     */
    protected boolean isNeedLongLoading = false;
    //是否需要压缩
    protected boolean isNeedCompress = true;

    /**
     * 选择文件调用
     */
    private ActivityResultLauncher pickResultLauncher;
    AgreementDialog agreementDialog;

    /**
     * 输入框监听，转发给子类
     */
    protected TextWatcher textWatcher = new TextWatcher() {
        // Subclasses attach this watcher to their inputs and override onEdTextChanged or
        // afterEdTextChanged; beforeTextChanged is not forwarded.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onEdTextChanged(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            afterEdTextChanged(s);
        }
    };

    /**
     * Order matters: launchers are registered, base fields and the status bar are set up, the
     * layout is inflated, subclass data is read, the style is applied, and only then is initView
     * run, either at once or after the helper's init callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateBundle = savedInstanceState;
        // registerForActivityResult has to be called before the activity reaches STARTED, which is
        // why both launchers are registered here; the callback reports the code saved in
        // startResultLauncherCode, not a code carried by the result.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult()
                , result -> {
                    onActivityResult(startResultLauncherCode, result.getResultCode(), result.getData());
                });
        // OpenDocument yields only a Uri, so it is wrapped in an Intent to let onActivityResult
        // treat picker results and ordinary activity results the same way.
        pickResultLauncher = registerForActivityResult(new ActivityResultContracts.OpenDocument(), result -> {
            Intent data = new Intent();
            data.setData(result);
            // A null result means the user cancelled the picker.
            onActivityResult(startResultLauncherCode, result == null ? RESULT_CANCELED : RESULT_OK, data);
        });
        // Sets CTX and presentImp before anything else, because setContentView's subclass layout
        // and the later init steps all reach them.
        initUseBaseVariable();
        setContentView(getLayoutRes());
        // Runs after setContentView so a subclass overriding initBundleData can already look up
        // its views.
        initBundleData();
        initAppStyle();
        // With isNeedInitView false, initView is not called here; it runs when JavaCallJsFunUtils
        // reports that its init has finished.
        if (isNeedInitView) {
            initView();
        } else {
            initSm4Utils();
        }

    }

    private void initSm4Utils() {
        // Registers initView as the finish callback before starting the init with this activity,
        // so the callback is in place when init completes.
        JavaCallJsFunUtils.getInstance().addOnInitFinish(this::initView).setSm4Wb(CTX);
    }

    /**
     * 初始化控件前调入，使用控件ID的变量的初始化
     */
    public void initBundleData() {
    }

    private void initUseBaseVariable() {
        CTX = this;
        presentImp = new PresentImp(CTX);
        getStatusBarConfig().init();
    }

    //首次调用时创建状态栏配置，之后复用
    private ImmersionBar getStatusBarConfig() {
        // Created on the first call and cached, so later calls return the same configured
        // instance.
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    //隐藏状态栏
    protected void setDefaultBar() {
        // Builds a fresh ImmersionBar rather than the cached one, so only bar visibility is set on
        // this call.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }

    //显示状态栏
    protected void setWhiteBar() {
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .init();
    }

    /**
     * 创建状态栏配置
     */
    private ImmersionBar createStatusBarConfig() {
        // Status bar font follows isStatusBarDarkFont, the navigation bar is white, and keyboard
        // mode is SOFT_INPUT_ADJUST_PAN; keyboard show or hide events are logged and passed on to
        // onKeyboardListener.
        return ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDarkFont())
                .navigationBarColor(R.color.white)
                .autoDarkModeEnable(true, 0.2f)
                // 解决软键盘与底部输入框冲突问题
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                .setOnKeyboardListener((isPopup, keyboardHeight) -> {
                    LogUtil.showLog("是否弹出 isPopup:" + isPopup);
                    onKeyboardListener(isPopup, keyboardHeight);
                });
    }

    /**
     * Keeps one PermissionUtils per activity and only resets its request code on each call, so the
     * code passed last decides which branch of afterPermissionOpen or afterPermissionClose runs.
     */
    public PermissionUtils backPermissionUtils(int permissionCode) {
        if (permissionUtils == null) {
            permissionUtils = new PermissionUtils();
            permissionUtils.setAfterRequestPermissions(afterRequestPermissions);
        }
        permissionUtils.setRequestCode(permissionCode);
        return permissionUtils;
    }


    /**
     * Read once, when the status bar config is first created in onCreate; overriding it later has
     * no effect on an already initialised bar.
     */
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    //申请权限通过后执行
    public void afterPermissionOpen(int requestCode) {
        // Called through afterRequestPermissions once the permissions requested under this code
        // are granted; each code resumes the action that asked for them.
        switch (requestCode) {
            case AppConfig.TAKE_CARD_PIC://拍照
                takeCardPic(requestCode);
                break;
            case AppConfig.SCAN_CODE://扫码
                initQrCode();
                break;
            case AppConfig.PICK_PHOTO://相册
                toAlbumToGetPic(AppConfig.PICK_PHOTO);
                break;
            case AppConfig.CHECK_GPS://定位
                onGpsPermissionCallback(true);
                break;
            case AppConfig.DOWN_LOAD_FILE://下载APK
                toDownloadApk();
                break;
            case AppConfig.CHOOSE_FILE_CODE://选择文件
                ChooseFileUtils.startJumpSystem(CTX, chooseFileType);
                break;
        }
    }

    /**
     * 申请权限未通过后执行
     */
    public void afterPermissionClose(int requestCode) {
        // Every denial still ends in a callback with null or false (showPicFromCamera,
        // callBackScanResult, onGpsPermissionCallback, cancelAppUpdate), so subclasses can reset
        // their state.
        switch (requestCode) {
            case AppConfig.TAKE_CARD_PIC://拍照
                showToast("取消拍照");
                showPicFromCamera(requestCode, null);
                break;
            case AppConfig.SCAN_CODE://扫码
                callBackScanResult(null);
                break;
            case AppConfig.PICK_PHOTO://相册
                showToast("取消图片选择");
                showPicFromCamera(requestCode, null);
                break;
            case AppConfig.CHECK_GPS://定位
                showToast("定位权限尚未开启");
                onGpsPermissionCallback(false);
                break;
            case AppConfig.DOWN_LOAD_FILE://下载APK
                LogUtil.showLog("cancelAppUpdate AppConfig.DOWN_LOAD_FILE", "278");
                cancelAppUpdate();
                break;
            case AppConfig.CHOOSE_FILE_CODE://选择文件
                showToast("取消文件选择");
                showPicFromCamera(requestCode, null);
                break;
        }

    }

    /**
     * Receives scanned text that does not start with "http" or "www", or null when camera
     * permission is denied.
     */
    public void callBackScanResult(String scanResult) {
    }

    //监听权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards results to PermissionUtils only when one has been created through
        // backPermissionUtils; results for other requests still reach super.
        if (permissionUtils != null) {
            permissionUtils.afterRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Bridges PermissionUtils callbacks into afterPermissionOpen and afterPermissionClose,
     * carrying the code set by backPermissionUtils.
     */
    PermissionUtils.AfterRequestPermissions afterRequestPermissions = new PermissionUtils.AfterRequestPermissions() {
        @Override
        public void OpenNeedPermission(int permissionCode) {
            afterPermissionOpen(permissionCode);
        }

        @Override
        public void CloseNeedPermission(int permissionCode) {
            afterPermissionClose(permissionCode);
        }
    };

    /**
     * 调用系统相机拍照
     * requestCode:请求码
     */
    private void takeCardPic(int requestCode) {
        // Creates a file path for the photo, passes it as EXTRA_OUTPUT, and launches the camera
        // through the shared launcher; any exception is only logged, so showPicFromCamera is not
        // called for that attempt.
        try {
            imgTempName = FileUtils.createPicUrl(CTX, "pic");
            File out = new File(imgTempName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            if (SdkBuildUtils.isAndroidN()) {
                if (FileUtils.isAndroidQFileExists(CTX, imgTempName)) {
                    out.getParentFile().mkdirs();
                }
                //通过FileProvider创建一个content类型的Uri
                uri = FileProvider.getUriForFile(CTX, CTX.getPackageName() + ".file_provider", out);
                // On Android N and later the camera app receives a content Uri from FileProvider
                // with authority packageName + ".file_provider", and this flag grants it access to
                // that Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(out);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("scale", true);
            appStartActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LogUtil.showLog("Exception", e.getMessage());
        }
    }

    private void toAlbumToGetPic(int requestCode) {
        if (SdkBuildUtils.isAndroidTIRAMISU()) {
            startResultLauncherCode = requestCode;
            pickResultLauncher.launch(new String[]{"image/jpeg", "image/png"});
        } else {
            Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK);
            pickPhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            appStartActivityForResult(pickPhotoIntent, requestCode);
        }

    }


    /**
     * 系统文件选择器
     */
    public void toSystemChooseFile() {
        // From Android 13 the file chooser opens directly; older versions request the album
        // permissions first, and afterPermissionOpen opens the chooser under CHOOSE_FILE_CODE.
        if (SdkBuildUtils.isAndroidTIRAMISU()) {
            ChooseFileUtils.startJumpSystem(CTX, chooseFileType);
        } else {
            backPermissionUtils(AppConfig.CHOOSE_FILE_CODE).checkUsePermission(CTX, PermissionUtils.ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.showLog("onActivityResult requestCode", "" + requestCode);
        LogUtil.showLog("onActivityResult resultCode", "" + resultCode);
        LogUtil.showLog("onActivityResult data", "" + data);
        // OK results dispatch on requestCode, canceled results send null to showPicFromCamera or
        // re-check install permission, and CloseAllActivityCode from a child screen closes this
        // one too.
        if (resultCode == RESULT_OK) {
            if (AppConfig.TAKE_CARD_PIC == requestCode) {//系统相机返回
                if (isNeedCompress) {
                    // Compresses in place, with the same path as source and target, so
                    // showPicFromCamera receives the original temp path either way.
                    showPicFromCamera(requestCode, FileUtils.compress(CTX, imgTempName, imgTempName, 4, "1"));
                } else {
                    showPicFromCamera(requestCode, imgTempName);
                }
            } else if (AppConfig.PICK_PHOTO == requestCode || 1000 == requestCode) {//相册或文件选择返回
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    String img_path = ChooseFileUtils.getPath(CTX, uri);
                    LogUtil.showLog("手机系统 img_path", img_path);
                    // From Android Q, an empty resolved path or one containing "cache/audio" is
                    // handed on as is, without copying into app storage.
                    if (SdkBuildUtils.isAndroidQ()) {
                        if (StringUtils.isStringToNUll(img_path) || img_path.contains("cache/audio")) {
                            showPicFromCamera(requestCode, img_path);
                            return;
                        }
                    }
                    // Other paths are copied with saveNewFile, and the copy's path is what
                    // showPicFromCamera receives.
                    String chooseAudioFilePath = ChooseFileUtils.saveNewFile(CTX, img_path);
                    LogUtil.showLog("app存储 chooseAudioFilePath", chooseAudioFilePath);
                    showPicFromCamera(requestCode, chooseAudioFilePath);
                }
            } else if (AppConfig.ACTION_MANAGE_UNKNOWN_APP_SOURCES == requestCode) {//安装权限设置返回
                // Returning from the unknown-sources settings screen: install the downloaded APK
                // from apkFileUrl if permission is now on, or show the settings prompt again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!AppInstallUtils.isHasInstallPermissionWithO(CTX)) {
                        showGoToSetting(requestCode);
                    } else {
                        AppInstallUtils.autoInstall(CTX, apkFileUrl);
                    }
                }

            } else {
                // Request codes not handled here go to onThirdBack with the raw Intent.
                onThirdBack(requestCode, data);
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (AppConfig.PICK_PHOTO == requestCode || 1000 == requestCode) {
                showToast("取消选择");
                showPicFromCamera(requestCode, null);
            } else if (AppConfig.TAKE_CARD_PIC == requestCode) {
                showToast("取消拍照");
                showPicFromCamera(requestCode, null);
            } else if (AppConfig.ACTION_MANAGE_UNKNOWN_APP_SOURCES == requestCode) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!AppInstallUtils.isHasInstallPermissionWithO(CTX)) {
                        showGoToSetting(requestCode);
                    }
                }
            }
        } else if (AppConfig.CloseAllActivityCode == resultCode) {
            toCloseAllAndExitApp();
        }
    }

    //系统相机拍照之后调起
    public void showPicFromCamera(int requestCode, String picUrl) {
        // The base version only logs the path and closes the chooser list; picUrl is null on
        // denial or cancellation.
        LogUtil.showLog("选择照片地址:", picUrl);
        closeDialog();
    }

    //关闭弹框
    public void closeDialog() {
        if (verticalListDialog != null && verticalListDialog.isShowing()) {
            verticalListDialog.dismiss();
        }
    }

    /**
     * 初始化按钮功能
     */
    public InfoDialogListener backInfoDialogListener(int type) {
        // Left and right buttons clear isShowingLogin before dispatching, so any dialog button
        // press lets showToLoginDialog appear again; list item clicks do not clear it.
        return new InfoDialogListener() {
            @Override
            public void onLeftButtonClicked() {
                isShowingLogin = false;
                onLeftClicked(type);
            }

            @Override
            public void onRightButtonClicked() {
                isShowingLogin = false;
                onRightClicked(type);
            }

            @Override
            public void onDialogItemClicked(int position) {
                onOtherClicked(position, type);
            }
        };
    }

    /**
     * Guard read by showToLoginDialog so the login prompt is not shown twice at once.
     */
    public boolean isShowingLogin = false;

    public void onLeftClicked(int type) {
        // Cancel on the install-permission or update dialog closes the settings prompt if present
        // and calls cancelAppUpdate.
        if (type == AppConfig.ACTION_MANAGE_UNKNOWN_APP_SOURCES || type == AppConfig.APP_UPDATE) {
            if (showNoOpenSecureDialog != null) {
                showNoOpenSecureDialog.dismiss();
            }
            LogUtil.showLog("cancelAppUpdate onLeftClicked", "454");
            cancelAppUpdate();
        } else if (type == AppConfig.SHARE_CODE_DIALOG) {
            runOnUiThread(() -> {
            });
            afterShare();
        } else if (type == AppConfig.CHECK_GPS) {
            onGpsPermissionCallback(false);
        } else if (type == AppConfig.AGREE_HINT_CODE) {
            if (agreementDialog != null) {
                agreementDialog.dismiss();
            }
        }
    }

    public void onRightClicked(int type) {
        if (type == AppConfig.ACTION_MANAGE_UNKNOWN_APP_SOURCES) {
            AppInstallUtils.startInstallPermissionSettingActivity(CTX, type);
        } else if (type == AppConfig.APP_UPDATE) {
            hintDialog.dismiss();
            beforeDownloadApkToCheckPermission();
        } else if (type == AppConfig.SHARE_CODE_DIALOG) {
            runOnUiThread(() -> {
            });
            afterShare();
        } else if (type == AppConfig.APP_TO_LOGIN) {
            toJumpActivity(LoginActivity.class, null);
        } else if (type == AppConfig.APP_TO_VIP_AUTHEN) {
            jumpAppH5Url("会员认证", AppH5Config.RZ_URL);
        } else if (type == AppConfig.APP_PERMISSION_HINT_CODE) {
            // The scan permission hint confirms into a camera request under SCAN_CODE, so
            // afterPermissionOpen starts the scanner.
            backPermissionUtils(AppConfig.SCAN_CODE).checkUsePermission(CTX, PermissionUtils.ONLY_CAMERA);
        } else if (type == AppConfig.TAKE_CARD_PIC) {
            backPermissionUtils(AppConfig.TAKE_CARD_PIC).checkUsePermission(CTX, SdkBuildUtils.isAndroidTIRAMISU()
                    ? PermissionUtils.CAMERA33 : PermissionUtils.CAMERA);
        } else if (type == AppConfig.PICK_PHOTO) {
            backPermissionUtils(AppConfig.PICK_PHOTO).checkUsePermission(CTX, PermissionUtils.ALBUM);
        } else if (type == AppConfig.CHECK_GPS) {
            backPermissionUtils(AppConfig.CHECK_GPS).checkUsePermission(CTX, PermissionUtils.LOCATION);
        } else if (type == AppConfig.AGREE_HINT_CODE) {
            if (agreementDialog != null) {
                agreementDialog.dismiss();
            }
            // Accepting the agreement stores the flag, runs the application's deferred init, then
            // calls checkLogin, which now passes the agreement step and goes on to the token
            // check.
            PreferenceUtil.getInstance().saveBoolean(AppConfig.appAgreementKey, true);
            UnionApplication.getInstance().initOtherInfo();
            checkLogin();
        }
    }

    public void onOtherClicked(int position, int type) {
        // For the picture list, position 0 is camera and position 1 is album; any other position,
        // when the list dialog exists, sends null to sendH5PicUrl and closes the list.
        if (AppConfig.HAVE_LIST_DIALOG == type) {
            //选择照片
            if (position == 0) {
                String[] cameraPermissions;
                if (SdkBuildUtils.isAndroidTIRAMISU()) {
                    cameraPermissions = PermissionUtils.CAMERA33;
                } else {
                    cameraPermissions = PermissionUtils.CAMERA;
                }
                // When checkPermissionIsOpen returns true the request starts directly; otherwise
                // toHintUser shows an explanation whose right button starts the same request.
                if (PermissionUtils.checkPermissionIsOpen(CTX, cameraPermissions)) {
                    backPermissionUtils(AppConfig.TAKE_CARD_PIC).checkUsePermission(CTX, cameraPermissions);
                } else {
                    toHintUser(AppConfig.TAKE_CARD_PIC);
                }
            } else if (position == 1) {
                if (SdkBuildUtils.isAndroidTIRAMISU()) {
                    toAlbumToGetPic(AppConfig.PICK_PHOTO);
                } else if (PermissionUtils.checkPermissionIsOpen(CTX, PermissionUtils.ALBUM)) {
                    backPermissionUtils(AppConfig.PICK_PHOTO).checkUsePermission(CTX, PermissionUtils.ALBUM);
                } else {
                    toHintUser(AppConfig.PICK_PHOTO);
                }
            } else if (verticalListDialog != null) {
                sendH5PicUrl(null);
                verticalListDialog.dismiss();
            }
        } else if (type == AppConfig.AGREE_HINT_CODE) {
            // An item click on the agreement dialog opens AppH5Config.App_YS_XX in WebViewActivity
            // under the "jumpUrl" key.
            Bundle bundle = new Bundle();
            bundle.putString("jumpUrl", AppH5Config.App_YS_XX);
            toJumpActivity(WebViewActivity.class, bundle);
        }

    }

    public void sendH5PicUrl(Uri h5ResultUri) {

    }

    /**
     * Toast提示
     */
    @Override
    public void showToast(final String msg) {
        // Null or empty messages are dropped, so callers may pass optional text without checking
        // it.
        if (!StringUtils.isStringToNUll(msg)) {
            LogUtil.showToast(CTX, msg);
        }
    }


    @Override
    public void onClick(View v) {
        // lastClickTime is static, so the 500 ms gate is shared by all instances; with clicks at
        // 1000, 1300 and 1600 ms, the second is ignored (300 < 500) and the third passes (600 ms
        // after the last accepted one).
        long nowClick = System.currentTimeMillis();
        if ((nowClick - lastClickTime) >= 500) {
            onViewClick(v);
            lastClickTime = nowClick;
        }
    }

    /**
     * 跳转到指定界面
     */
    public void toJumpActivity(Class viewClass, Bundle bundle) {
        Intent intent = new Intent(CTX, viewClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Always launched through the shared launcher with AppConfig.RequestCode, so the child's
        // result, including CloseAllActivityCode, comes back to onActivityResult.
        appStartActivityForResult(intent, AppConfig.RequestCode);
    }

    /**
     * 打开H5页面
     */
    public void jumpAppH5Url(String title, String url) {
        // The web screen gets the URL, a fixed "other" source type, reload and close-all flags set
        // to true, and the given title.
        Bundle bundle = new Bundle();
        bundle.putString(AppConfig.bundleUrlKey, url);
        bundle.putString(AppConfig.fromType, AppConfig.FROM_TYPE_OTHER);
        bundle.putBoolean(AppConfig.isNeedReload, true);
        bundle.putBoolean(AppConfig.isCloseAll, true);
        bundle.putString(AppConfig.bundleTitle, title);
        toJumpActivity(WebViewActivity.class, bundle);
    }

    @Override
    public void doAfterRequestFail(String requestUrl, Object failCode, String errorMsg) {
        LogUtil.showLog("doAfterRequestFail application:" + requestUrl);
        LogUtil.showLog("doAfterRequestFail resultCode:" + failCode);
        LogUtil.showLog("doAfterRequestFail data:" + errorMsg);
        // Only the version-check URL has failure handling here, and it ends the update flow; other
        // failures are just logged.
        if (requestUrl.equals(AllRequestApplication.getAppLastVersion)) {
            LogUtil.showLog("cancelAppUpdate doAfterRequestFail", "569");
            cancelAppUpdate();
        }
    }

    @Override
    public void doAfterRequestSuccess(String requestUrl, String resultData) {
        LogUtil.showLog("doAfterRequestSuccess", "application:" + requestUrl);
        LogUtil.showLog("doAfterRequestSuccess", "resultData:" + resultData);
        try {
            // An empty body means no newer version; a newer versionCode shows the dialog unless
            // forceUpdate is "0"; any other case ends the update flow through cancelAppUpdate.
            if (requestUrl.equals(AllRequestApplication.getAppLastVersion)) {
                String localNowVersion = AppInstallUtils.backAppVersion(CTX);
                if (!StringUtils.isStringToNUll(resultData)) {
                    AppUpdateInfo appVersionInfo = FastJsonUtils.jsonToBean(resultData, AppUpdateInfo.class);
                    if (appVersionInfo != null && appVersionInfo.getApp() != null) {
                        // The local version must parse as a long; if it does not, the exception
                        // goes to the catch below, which only prints the stack trace, and
                        // cancelAppUpdate is not called.
                        long localVersionNumber = Long.parseLong(localNowVersion);
                        if (localVersionNumber < appVersionInfo.getApp().getVersionCode()) {
                            AppUpdateInfo.AppBean appUpdateInfoApp = appVersionInfo.getApp();

                            downUrl = appUpdateInfoApp.getUrl();
                            String appHint = appUpdateInfoApp.getDetail();
                            // forceUpdate "2" shows the dialog without a cancel button, "0" skips
                            // the update, and any other value shows it with cancel.
                            boolean isForcedUpdating = "2".equals(appUpdateInfoApp.getForceUpdate());
                            if ("0".equals(appUpdateInfoApp.getForceUpdate())) {//noforce
                                LogUtil.showLog("cancelAppUpdate getForceUpdate", "593");
                                cancelAppUpdate();
                            } else {
                                showUpdateDialogCustom(isForcedUpdating, appHint);
                            }
                        } else {
                            LogUtil.showLog("cancelAppUpdate null", "601");
                            cancelAppUpdate();
                        }
                    } else {
                        LogUtil.showLog("cancelAppUpdate null", "601");
                        cancelAppUpdate();
                    }
                } else {
                    //服务器返回null表示已是最新版本
                    if (isShowAppNoHintUpdate) {
                        showToast("已是最新版本");
                    }
                    LogUtil.showLog("cancelAppUpdate 已是最新版本", "606");
                    cancelAppUpdate();
                }
            } else if (AllRequestApplication.getAccesToken.equals(requestUrl)) {
                onGetWxInfo(FastJsonUtils.jsonToBean(resultData, WxAccessTokenInfo.class));
            } else if (AllRequestApplication.getDictByType.equals(requestUrl)) {
                List<DictByTypeInfo> schemaInfoList = FastJsonUtils.backList(resultData, DictByTypeInfo.class);
                UnionApplication.getInstance().setSchemaInfoList(schemaInfoList);
                // The cache key is the request URL with every slash removed, so "/dict/type" is
                // stored under "dicttype".
                HttpCacheUtil.getHttpCacheUtil().saveCacheData(CTX, requestUrl.replaceAll("/", ""), resultData);
            } else if (AllRequestApplication.getShopUrl.equals(requestUrl)) {
                QueryShopInfo queryShopInfo = FastJsonUtils.jsonToBean(resultData, QueryShopInfo.class);
                // Only a parsed response with a non-empty URL opens the shop page, titled with its
                // service name.
                if (queryShopInfo != null && !StringUtils.isStringToNUll(queryShopInfo.getUrl())) {
                    jumpAppH5Url(queryShopInfo.getServiceName(), queryShopInfo.getUrl());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void doRequestSuccessWidthData(String requestUrl, String data) {

    }

    protected void onGetWxInfo(WxAccessTokenInfo wxInfo) {
    }

    @Override
    public void showProgressDialog() {
        showTextLoadingDialog("请求中...");
    }

    AppLoadingDialog appLoadingDialog;

    public void showTextLoadingDialog(String tipText) {
        // A new dialog is made only when none exists or the old one is hidden; if one is already
        // showing, it is reused and just gets the new text.
        if (appLoadingDialog == null || !appLoadingDialog.isShowing()) {
            appLoadingDialog = new AppLoadingDialog(CTX);
        }
        appLoadingDialog.show();
        appLoadingDialog.setShowLoadingText(tipText);
    }

    @Override
    public void dismissProgressDialog() {
        // Skipped while isNeedLongLoading is true.
        if (appLoadingDialog != null && appLoadingDialog.isShowing() && !isNeedLongLoading) {
            appLoadingDialog.dismiss();
        }
    }

    @Override
    public void enterLoginPageActivity() {
        showToLoginDialog();
    }


    public void noNeedLoadingRequest(String requestUrl, MessageInfo... messageInfos) {
        // The loading variant passes true and the other two pass false; noTokenRequest sends an
        // empty token instead of the saved one.
        sendRequest(backAppToken(), requestUrl, false, messageInfos);
    }

    public void needLoadingRequest(String requestUrl, MessageInfo... messageInfos) {
        sendRequest(backAppToken(), requestUrl, true, messageInfos);
    }

    public void noTokenRequest(String requestUrl, MessageInfo... messageInfos) {
        sendRequest("", requestUrl, false, messageInfos);
    }

    public void sendRequest(String token, String requestUrl, boolean isNeedFlip, MessageInfo... messageInfos) {
        presentImp.sendRequest(token, requestUrl, isNeedFlip, messageInfos);
    }

    /**
     * 弹出图片选择相关
     */
    public void showChoosePicDialog(String[] picArray, int type) {
        // A null array falls back to the default picArray; the dialog is rebuilt on every call
        // with the HAVE_LIST_DIALOG handling chosen by type.
        if (picArray == null) {
            picArray = this.picArray;
        }
        verticalListDialog = new VerticalListDialog.Builder()
                .setList(ListUtils.arrayStringToList(picArray))
                .setShowDialogTitle(true)
                .setInfoDialogListener(backInfoDialogListener(type))
                .build(CTX);
        AppViewUtils.fillToShow(verticalListDialog);
        verticalListDialog.show();
    }

    public void showActionDialog(boolean isCancelable) {
        bottomActionDialog = new BottomActionDialog(CTX, isCancelable);
        bottomActionDialog.setOnClickDialog(backInfoDialogListener(AppConfig.SHOW_ACTION_DIALOG));
        AppViewUtils.fillToShow(bottomActionDialog);
        bottomActionDialog.show();
    }

    public void toCallScan() {
        // Same pattern as the picture choice: direct request when checkPermissionIsOpen returns
        // true, otherwise the explanation dialog under APP_PERMISSION_HINT_CODE.
        if (PermissionUtils.checkPermissionIsOpen(CTX, PermissionUtils.ONLY_CAMERA)) {
            backPermissionUtils(AppConfig.SCAN_CODE).checkUsePermission(CTX, PermissionUtils.ONLY_CAMERA);
        } else {
            toHintUser(AppConfig.APP_PERMISSION_HINT_CODE);
        }
    }

    private void toHintUser(int permissionCode) {
        String hintString = "";
        // Codes not listed leave the body as an empty string, and the dialog is still shown.
        switch (permissionCode) {
            case AppConfig.TAKE_CARD_PIC:
                hintString = "当您使用APP拍照时，需要访问相机权限和存贮权限，不授权上述权限，不影响APP其他功能使用。";
                break;
            case AppConfig.APP_PERMISSION_HINT_CODE:
                hintString = "当您使用APP扫一扫时，需要访问相机权限和存贮权限，不授权上述权限，不影响APP其他功能使用。";
                break;
            case AppConfig.PICK_PHOTO:
                hintString = "当您使用APP选择照片时，需要存贮权限，不授权上述权限，不影响APP其他功能使用。";
                break;
            case AppConfig.CHECK_GPS:
                hintString = "当您使用APP服务地图功能时，需要定位权限，不授权上述权限，不影响APP其他功能使用。";
                break;
            default:
                break;
        }
        new AppHintDialog.Builder()
                .setTitle("温馨提示")
                .setBody(hintString)
                .setLeftData("取消授权")
                .setRightData("同意授权")
                .setOnClickDialog(backInfoDialogListener(permissionCode))
                .build(CTX).show();
    }

    public void onEdTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterEdTextChanged(Editable s) {

    }

    public void onGpsPermissionCallback(boolean isAgree) {

    }

    public void showShareDialog() {
        // Built once with SHARE_CODE_DIALOG handling; both share buttons end in afterShare.
        if (shareDialog == null) {
            shareDialog = new ShareDialog.Builder().setOnClickDialog(backInfoDialogListener(AppConfig.SHARE_CODE_DIALOG)).build(CTX);
        }
        shareDialog.show();
    }

    public void afterShare() {

    }

    protected void onThirdBack(int requestCode, Intent data) {
    }


    public void initView() {
    }

    public void onViewClick(View v) {
    }

    public int getLayoutRes() {
        return R.layout.show_default_layout;
    }

    /**
     * 用于软键盘监听
     */
    public void onKeyboardListener(boolean isPopup,int keyboardHeight){

    }

    public void initQrCode() {
        // Single-shot scan (no looping), album and crop off, center-only scanning; results go to
        // checkQrContent.
        QrConfig qrConfig = new QrConfig.Builder()

                .setDesText(getResources().getString(R.string.scan_hint_text))
                .setShowDes(true)
                .setShowLight(true)
                .setShowAlbum(false)
                .setNeedCrop(false)
                .setIsOnlyCenter(true)
                .setCornerColor(getResources().getColor(R.color.color_e62b25))
                .setLineColor(getResources().getColor(R.color.color_e62b25))
                .setLooperScan(false)
                .create();
        QrManager.getInstance().init(qrConfig).startScan(CTX, new QrManager.OnScanResultCallback() {
            @Override
            public void openAlbum() {

            }

            @Override
            public void onScanSuccess(ScanResult result) {
                checkQrContent(result.getContent());
            }
        });
    }

    private void checkQrContent(String scanResult) {
        // Appending "" turns a null content into the text "null", so the prefix checks below never
        // see null.
        scanResult = scanResult + "";
        LogUtil.showLog("callBackScanResult result", scanResult);
        if (scanResult.startsWith("http") || scanResult.startsWith("www")) {
            jumpAppH5Url("扫码", scanResult);
        } else {
            callBackScanResult(scanResult);
        }
    }

    /**
     * 通知关闭当前窗口起到主界面退出
     */
    public void toCloseAllAndExitApp() {
        // The caller that started this screen through appStartActivityForResult sees
        // CloseAllActivityCode and closes itself in turn.
        setResult(AppConfig.CloseAllActivityCode);
        finish();
    }

    private AppHintDialog hintDialog;

    public void cancelAppUpdate() {

    }

    private void showUpdateDialogCustom(boolean isForcedUpdating, String content) {
        String cancelText = "";
        boolean isHasCancel = !isForcedUpdating;
        if (!isForcedUpdating) {
            cancelText = "取消";
        } else {
            cancelText = null;
        }

        // A dialog already showing is dismissed and shown again without new content; a hidden or
        // missing one is rebuilt, so its body and cancel button reflect the current call.
        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        } else {
            hintDialog =  new AppHintDialog.Builder()
                    .setTitle("版本升级")
                    .setBody(content)
                    .setLeftData(cancelText)
                    .setShowLeftButton(isHasCancel)
                    .setShowButtonLine(isHasCancel)
                    .setRightData("确定")
                    .setOnClickDialog(backInfoDialogListener(AppConfig.APP_UPDATE))
                    .build(CTX);
            // The listener never consumes a key, so key events keep their default handling.
            hintDialog.setOnKeyListener((dialog, keyCode, event) -> false);
        }
        hintDialog.show();
    }

    private void beforeDownloadApkToCheckPermission(){
        // From Android 13 no storage permission is requested and the download starts directly.
        if(SdkBuildUtils.isAndroidTIRAMISU()){
            toDownloadApk();
        }else{
            backPermissionUtils(AppConfig.DOWN_LOAD_FILE).checkUsePermission(CTX, PermissionUtils.ALBUM);
        }
    }

    private String apkFileUrl = "";

    /**
     * 下载APK
     */
    protected void toDownloadApk() {
        // Download finish stores the file path, then installs, or on Android O and later opens the
        // unknown-sources settings first when install permission is off; onActivityResult resumes
        // the install with that stored path.
        if (!StringUtils.isStringToNUll(downUrl)) {
            appFileDownload = new AppFileDownload(CTX, "正在下载新版本");
            appFileDownload.setOnDownloadFinish(() -> {
                apkFileUrl = appFileDownload.getDownLoadFilePath();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!AppInstallUtils.isHasInstallPermissionWithO(CTX)) {
                        showToast("请打开安装应用未知来源选项,否则会影响您的正常使用!");
                        AppInstallUtils.startInstallPermissionSettingActivity(CTX, AppConfig.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    } else {
                        AppInstallUtils.autoInstall(CTX, apkFileUrl);
                    }
                } else {
                    AppInstallUtils.autoInstall(CTX, apkFileUrl);
                }
            });
            appFileDownload.downloadApk(downUrl, "qhapp");
        }
    }

    /**
     * 提示用户开启安装未知来源应用权限
     */
    private void showGoToSetting(int code) {
        // Reused after the first build; a showing dialog is dismissed before show() so repeated
        // calls leave one visible instance.
        if (showNoOpenSecureDialog == null) {
            showNoOpenSecureDialog = new AppHintDialog.Builder()
                    .setTitle("提示")
                    .setBody("当前应用缺少必要权限。请点击-设置-安装未知来源应用权限界面,找到本App打开相应开关。")
                    .setLeftData("取消")
                    .setRightData("设置")
                    .setOnClickDialog(backInfoDialogListener(code))
                    .build(CTX);
        }
        if (showNoOpenSecureDialog.isShowing()) {
            showNoOpenSecureDialog.dismiss();
        }
        showNoOpenSecureDialog.show();
    }


    public void startAppSettings() {
        try {
            // Opens this app's system details page through the shared launcher under
            // START_SETTING; any exception is silently ignored.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", CTX.getPackageName(), null));
            appStartActivityForResult(intent, AppConfig.START_SETTING);
        } catch (Exception e) {
        }
    }

    public void doSettingAfterBack(){

    }


    public void startNewApp(String params) {
        startSysUrl(params, false);
    }

    public void startSysUrl(String params, boolean isNeedBack) {
        LogUtil.showLog("startSysUrl:" + params);
        // With isNeedBack the caller learns success or failure through sysUrlCallBack; without it,
        // a failure toasts the remark of each cached schema entry whose dictValue appears in
        // params, so several matches give several toasts.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(params)));
            if (isNeedBack) {
                sysUrlCallBack(true);
            }
        } catch (Exception e) {
            LogUtil.showLog("startNewApp Exception:", e.getMessage());
            if(isNeedBack){
                sysUrlCallBack(false);
            }else{
                //弹出提示
                List<DictByTypeInfo> schemaInfoList = UnionApplication.getInstance().getSchemaInfoList(CTX);
                if(ListUtils.listIsHasData(schemaInfoList)){
                    for(DictByTypeInfo dictByTypeInfo:schemaInfoList){
                        if(params.contains(dictByTypeInfo.getDictValue())){
                            showToast(dictByTypeInfo.getRemark());
                        }
                    }
                }
            }
        }
    }


    public void sysUrlCallBack(boolean isOpenSuccess){

    }

    public void appStartActivityForResult(Intent intent, int requestCode) {
        // Stores the request code in the single shared slot before launching; a second launch
        // before the first returns overwrites it, and onActivityResult then sees the newer code.
        if (activityResultLauncher != null && intent != null) {
            startResultLauncherCode = requestCode;
            activityResultLauncher.launch(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Both launchers are unregistered before the activity is torn down.
        if (activityResultLauncher != null) {
            activityResultLauncher.unregister();
        }
        if (pickResultLauncher != null) {
            pickResultLauncher.unregister();
        }
        super.onDestroy();
    }

    public void getAppUpdate() {
        // Sent without a token as GET with deviceType 0 and the local version; the answer is
        // handled in doAfterRequestSuccess or doAfterRequestFail.
        noTokenRequest(AllRequestApplication.getAppLastVersion,
                new MessageInfo("deviceType", 0),
                new MessageInfo("versionCode", AppInstallUtils.backAppVersion(CTX)),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    public void refreshUserPhoneModel() {
        String deviceName = PreferenceUtil.getInstance().getString("push_deviceName", "");
        String token = UnionApplication.getInstance().getManufacturerId();
        // Sent only when both the saved device name and the manufacturer id are non-empty; the
        // name is lowercased, so "ABC-X1" is sent as "abc-x1".
        if (!StringUtils.isStringToNUll(deviceName)) {
            if (!StringUtils.isStringToNUll(token)) {
                noNeedLoadingRequest(AllRequestApplication.postRefreshPhoneModel,
                        new MessageInfo("registrationId", token),
                        new MessageInfo("phoneModel", deviceName.toLowerCase()),
                        new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
            }
        }
    }

    public void checkGpsPermission() {
        // Grant or denial is reported through onGpsPermissionCallback, either from the permission
        // result or from the hint dialog's cancel button.
        if (PermissionUtils.checkPermissionIsOpen(CTX, PermissionUtils.LOCATION)) {
            backPermissionUtils(AppConfig.CHECK_GPS).checkUsePermission(CTX, PermissionUtils.LOCATION);
        } else {
            toHintUser(AppConfig.CHECK_GPS);
        }
    }

    public String backAppToken(){
        // An empty string means no saved login; checkLogin relies on that.
        return saveDataUtil().getString(AppConfig.tokenSaveKey, "");
    }

    protected void setViewClick(int... viewIds) {
        if (viewIds != null) {
            for (int viewId : viewIds) {
                // Uses AppNoDoubleClick instead of the static 500 ms gate in onClick, but ends in
                // the same onViewClick.
                findViewById(viewId).setOnClickListener(new AppNoDoubleClick() {
                    @Override
                    public void onAppViewClick(View view) {
                        onViewClick(view);
                    }
                });
            }
        }
    }

    protected void setViewClick(View... view) {
        if (view != null) {
            for (View cView : view) {
                cView.setOnClickListener(new AppNoDoubleClick() {
                    @Override
                    public void onAppViewClick(View view) {
                        onViewClick(view);
                    }
                });
            }
        }
    }


    public void showToLoginDialog() {
        // Resets the stored user info before showing, and sets isShowingLogin so later calls
        // return early until a dialog button clears it.
        if (isShowingLogin) {
            return;
        }
        UnionApplication.getInstance().reSetQzAppUserInfo();
        if (appHintDialog == null) {
            appHintDialog = new AppHintDialog.Builder()
                    .setTitle("提示")
                    .setBody("您尚未登录，请前往登录！")
                    .setLeftData("取消")
                    .setRightData("登录")
                    .setOnClickDialog(backInfoDialogListener(AppConfig.APP_TO_LOGIN))
                    .build(CTX);
        } else if (appHintDialog.isShowing()) {
            appHintDialog.dismiss();
        }
        appHintDialog.show();
        isShowingLogin = true;

    }

    protected boolean checkVip(boolean isShow) {
        boolean isPass = true;
        AppUserInfo appUserInfo = UnionApplication.getInstance().getAppUserInfo();
        // Missing user info or member info fails the check; the prompt appears only when isShow is
        // true, and its confirm button opens the membership page.
        if (appUserInfo == null || appUserInfo.getMemberInfo() == null) {
            isPass = false;
            if(isShow){
                if (vipHintDialog == null) {
                    vipHintDialog = new AppHintDialog.Builder()
                            .setTitle("温馨提示")
                            .setBody("您尚未认证会员,请前往认证!")
                            .setLeftData("取消")
                            .setRightData("去认证")
                            .setOnClickDialog(backInfoDialogListener(AppConfig.APP_TO_VIP_AUTHEN))
                            .build(CTX);
                }
                if(vipHintDialog.isShowing()){
                    vipHintDialog.dismiss();
                }
                vipHintDialog.show();
            }
        }
        return isPass;
    }

    /**
     * 检验是否登录
     */
    public boolean checkLogin() {
        // Agreement comes first: without it the agreement dialog shows and false is returned; with
        // it, an empty token shows the login prompt.
        if (!checkAgreement()) {
            return false;
        }
        if (StringUtils.isStringToNUll(backAppToken())) {
            showToLoginDialog();
            return false;
        }
        return true;
    }



    public boolean checkAgreement() {
        // The agreement dialog is built once and shown on every failed check; accepting it is
        // handled in onRightClicked.
        boolean isAgree = PreferenceUtil.getInstance().getBoolean(AppConfig.appAgreementKey, false);
        if (!isAgree) {
            if (agreementDialog == null) {
                agreementDialog = new AgreementDialog.Builder()
                        .setInfoDialogListener(backInfoDialogListener(AppConfig.AGREE_HINT_CODE))
                        .build(CTX);
            }
            agreementDialog.show();
        }
        return isAgree;
    }

    public void hideSoftKey(View view){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);//显示软键盘
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);//隐藏
    }

    /**
     * 应用样式
     */
    protected void initAppStyle() {
        // The grayscale filter applies only when the subclass allows it and the application flag
        // is set; otherwise any window layer paint is cleared.
        if (isNeedSetDark && UnionApplication.getInstance().getIsSetAppStyle()) {
            setDarkStyle();
        } else {
            setDefaultStyle();
        }
    }

    private void setDarkStyle() {
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 turns every pixel to grayscale, and putting the filter on the decor view's
        // hardware layer covers the whole window.
        float saturation = 0;
        /*饱和度：1为正常，大于1为增加，小于1为减少*/
        cm.setSaturation(saturation);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        //在这里设置由硬件进行加速。
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    private void setDefaultStyle() {
        //在这里恢复之前设置的无效果背景。
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_NONE, null);
    }

    protected PreferenceUtil saveDataUtil() {
        return PreferenceUtil.getInstance();
    }


    protected void sendAppStatistics(String appStatisticType, String typeID) {
        noNeedLoadingRequest(AllRequestApplication.postAppStatistics,
                new MessageInfo("businessCode", appStatisticType),
                new MessageInfo("targetId", typeID),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    protected void getAccessToken(String code){
        // Both outcomes are fed into doAfterRequestSuccess or doAfterRequestFail under the
        // getAccesToken URL, so success reaches onGetWxInfo and failure, with code -100, is only
        // logged.
        AnyWhereHttp.SendRequestCallBack sendRequestCallBack = new AnyWhereHttp.SendRequestCallBack() {
            @Override
            public void onSuccess(String requestUrl, Object result) {
                doAfterRequestSuccess(AllRequestApplication.getAccesToken,"" + result);
            }

            @Override
            public void onFailure(String requestUrl, Object result) {
                doAfterRequestFail(AllRequestApplication.getAccesToken,-100,"" + result);
            }
        };
        // Authorization-code exchange: GET to the access_token path with the code, app id, secret
        // and grant_type authorization_code.
        AnyWhereHttp.getInstance().setSendRequestCallBack(sendRequestCallBack).sendGetRequest(NetworkConfig.wxApi() + "/sns/oauth2/access_token"
                , new MessageInfo("code",code)
                ,new MessageInfo("appid", WxPayAndShare.WECHAT_PAY_APPID)
                ,new MessageInfo("secret",WxPayAndShare.WECHAT_SECRET)
                ,new MessageInfo("grant_type","authorization_code"));
    }
}

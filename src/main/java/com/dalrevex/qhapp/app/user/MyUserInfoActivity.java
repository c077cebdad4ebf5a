/*
 * Shows the signed-in user's avatar, nickname, real name and sex from the user held by
 * UnionApplication, and lets each be changed. Nickname and real name are edited in
 * UpdateInfoActivity, started for a result. Sex is picked in a list dialog and posted here. A new
 * avatar comes from the picture dialog, is cropped square with UCrop and is uploaded as a file.
 * Each successful request updates appUserInfo, writes it back to UnionApplication and redraws
 * through loadShowUserInfo. Real name and sex open no editor while the user has member info.
 */
package com.dalrevex.qhapp.app.user;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.FastJsonUtils;
import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.ImageViewUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.base.AppBaseActivity;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.AppLoginDataInfo;
import com.dalrevex.qhapp.bean.AppUserInfo;
import com.dalrevex.qhapp.dialog.VerticalListDialog;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.MessageInfo;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * 个人信息维护界面
 */
public class MyUserInfoActivity extends AppBaseActivity {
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
    private ConstraintLayout myInfoHeadCl;
    private ImageView myInfoHeadIv;
    private ConstraintLayout myInNcCl;
    private TextView myInNcTv;
    private ConstraintLayout myInRaCl;
    private TextView myInRaTv;
    private ConstraintLayout myInSexCl;
    private TextView myInSexTv;
    /**
     * Working copy of the user; reloaded from UnionApplication on every redraw and written back
     * after each successful request.
     */
    AppUserInfo appUserInfo;

    @Override
    public void initView() {
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        allTopTitleLayout = (RelativeLayout) findViewById(R.id.all_top_title_layout);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        topTitleLeftBackIv = (ImageView) findViewById(R.id.top_title_left_back_iv);
        topTitleLeftCloseIv = (ImageView) findViewById(R.id.top_title_left_close_iv);
        topTitleCenterTv = (TextView) findViewById(R.id.top_title_center_tv);
        rightAction1Iv = (ImageView) findViewById(R.id.right_action1_iv);
        rightAction2Iv = (ImageView) findViewById(R.id.right_action2_iv);
        topTitleRightIv = (ImageView) findViewById(R.id.top_title_right_iv);
        topTitleRightTextTv = (TextView) findViewById(R.id.top_title_right_text_tv);
        titleLineTv = (TextView) findViewById(R.id.title_line_tv);
        myInfoHeadCl = (ConstraintLayout) findViewById(R.id.my_info_head_cl);
        myInfoHeadIv = (ImageView) findViewById(R.id.my_info_head_iv);
        myInNcCl = (ConstraintLayout) findViewById(R.id.my_in_nc_cl);
        myInNcTv = (TextView) findViewById(R.id.my_in_nc_tv);
        myInRaCl = (ConstraintLayout) findViewById(R.id.my_in_ra_cl);
        myInRaTv = (TextView) findViewById(R.id.my_in_ra_tv);
        myInSexCl = (ConstraintLayout) findViewById(R.id.my_in_sex_cl);
        myInSexTv = (TextView) findViewById(R.id.my_in_sex_tv);


        titleLineTv.setVisibility(View.VISIBLE);
        topTitleCenterTv.setText("个人信息");
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));

        // The five rows whose taps are handled in onViewClick.
        setViewClick(new View[]{myInfoHeadCl,
                myInNcCl,
                myInRaCl,
                myInSexCl,
                backLayout});

        loadShowUserInfo();
    }

    //    加载展示用户信息
    private void loadShowUserInfo() {
        // Read again on every call, so after an edit the page shows whatever the application now
        // holds; a null user leaves all rows as they were.
        appUserInfo = UnionApplication.getInstance().getAppUserInfo();
        if (appUserInfo != null) {
            //用户视图赋值展示
            if (!StringUtils.isStringToNUll(appUserInfo.getAvatar())) {
//                有返回头像地址数据
                ImageViewUtils.getInstance().showUrlImg(CTX, appUserInfo.getAvatar(), myInfoHeadIv);
            } else {
                myInfoHeadIv.setImageResource(R.mipmap.default_user_icon);
            }

            myInNcTv.setText(appUserInfo.getNickname());
            myInRaTv.setText(appUserInfo.getRealName());
            myInSexTv.setText(appUserInfo.backSexString());
            // 姓名、性别行都显示；会员的已认证，点击不可修改
        }
    }


    @Override
    public void onViewClick(View v) {
        if (v == myInfoHeadCl) {
            //头像选择修改操作
            showChoosePicDialog(picArray, 4112);
        } else if (v == myInNcCl) {
            /*
             * 昵称修改
             * */
            startUpdate("昵称", myInNcTv.getText().toString(), "nickname");
        } else if (v == myInRaCl) {
            /*
             * 姓名修改
             * */
            if (appUserInfo != null) {
                // The editor opens only for users without member info; for members the tap does
                // nothing.
                if (appUserInfo.getMemberInfo() == null) {
                    startUpdate("姓名", myInRaTv.getText().toString(), "realName");
                }
            }
        } else if (v == myInSexCl) {
            /*
             * 性别修改
             * */
            if (appUserInfo != null) {
                // The sex dialog likewise opens only when there is no member info.
                if (appUserInfo.getMemberInfo() == null) {
                    showSexChooseDialog(AppConfig.HAVE_SEX_DIALOG);
                }
            }
        } else if (v == backLayout) {
            finish();
        }
    }


    @Override
    public void showPicFromCamera(int position, String path) {
        super.showPicFromCamera(position, path);
        // An empty path starts no crop.
        if (!StringUtils.isStringToNUll(path)) {
            startResultLauncherCode = UCrop.REQUEST_CROP;// 记录是从裁剪回调回来的
            Uri sourceUri = Uri.fromFile(new File(path));
            UCrop.Options options = new UCrop.Options();
            options.setHideBottomControls(true);
            options.setToolbarWidgetColor(CTX.getResources().getColor(R.color.color_theme_app));
            // The crop writes back over the source file, since the same URI is used in and out; it
            // fixes a 1:1 ratio and caps the result at 500 x 500 px, so the uploaded avatar is
            // square and small.
            UCrop.of(sourceUri, sourceUri)
                    .withAspectRatio(1f, 1f)
                    .withOptions(options)
                    .withMaxResultSize(500, 500)
                    .start(CTX);
        }
    }

    // 启动更新个人信息
    private void startUpdate(String title, String value, String key) {
        // The key is the same form name that updateInfo posts, e.g. "nickname"; title and current
        // value go along with it.
        Intent intent = new Intent(CTX, UpdateInfoActivity.class);
        intent.putExtra(AppConfig.bundleTitle, title);
        intent.putExtra(AppConfig.bundleSendValue, value);
        intent.putExtra(AppConfig.bundleSendKey, key);
        appStartActivityForResult(intent, AppConfig.RequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch reads resultCode, not requestCode: any child that finishes with 4133 triggers
        // a redraw from the application's user, whatever request started it.
        switch (resultCode) {
            case 4133:
                loadShowUserInfo();
                break;
        }
    }

    @Override
    protected void onThirdBack(int requestCode, Intent data) {
        super.onThirdBack(requestCode, data);
        // Only crop results are handled; a null output URI uploads nothing, and the encoded path
        // string of the cropped file is what gets sent.
        if (requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                toUploadHead(resultUri.getEncodedPath());
            }
        }
    }

    /**
     * Last chosen sex code, "1" or "2"; posted by updateInfo and copied into appUserInfo when the
     * post succeeds.
     */
    String sexData = "";

    @Override
    public void onOtherClicked(int position, int resultCode) {
        super.onOtherClicked(position, resultCode);
        if (resultCode == AppConfig.HAVE_SEX_DIALOG) {
            //性别选择操作
            if (-1 < position) {
                sexData = (position + 1) + "";
                updateInfo();
            }
            if (showSexDialog != null) {
                showSexDialog.dismiss();
            }
        }
    }

    private void updateInfo() {
        if (appUserInfo != null) {
            // Nickname and real name are resent from the current user with the new sex, so the
            // request carries all three fields with only sex changed.
            noNeedLoadingRequest(AllRequestApplication.postUpdateUserInfo,
                    new MessageInfo("nickname", appUserInfo.getNickname()),
                    new MessageInfo("realName", appUserInfo.getRealName()),
                    new MessageInfo("sex", sexData),
                    new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
        }
    }


    private void toUploadHead(String filePath) {
        // The file path goes under sendDataKey, and the file request type marks it as an upload
        // rather than a form post.
        noNeedLoadingRequest(AllRequestApplication.postUploadHead, new MessageInfo[]{new MessageInfo(AllRequestApplication.sendDataKey, filePath),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeFile)});
    }

    @Override
    public void doAfterRequestSuccess(String requestUrl, String response) {
        super.doAfterRequestSuccess(requestUrl, response);

        // After an update only sex is patched locally; an avatar upload returns login data whose
        // user replaces appUserInfo as a whole.
        try {
            if (AllRequestApplication.postUpdateUserInfo.equals(requestUrl)) {
                appUserInfo.setSex(sexData);
            } else if (AllRequestApplication.postUploadHead.equals(requestUrl)) {
                AppLoginDataInfo loginDataInfo = FastJsonUtils.jsonToBean(response, AppLoginDataInfo.class);
                appUserInfo = loginDataInfo.getUserInfo();
            }
        } catch (Exception e) {
            LogUtil.showLog("doAfterRequestSuccess " + requestUrl, e.toString());
        }
        // Runs after the try for every successful request, including an unmatched URL or a parse
        // failure, so the current appUserInfo is saved back and redrawn each time.
        UnionApplication.getInstance().setQzAppUserInfo(appUserInfo);
        loadShowUserInfo();
    }

    public String[] sexArray = {"男", "女"};
    VerticalListDialog showSexDialog;

    private void showSexChooseDialog(int requestCode) {
        // Built once and reused, so the listener keeps the requestCode of the first call; later
        // calls only show it again.
        if (showSexDialog == null) {
            showSexDialog = new VerticalListDialog.Builder()
                    .setList(ListUtils.arrayStringToList(sexArray))
                    .setShowDialogTitle(true)
                    .setInfoDialogListener(backInfoDialogListener(requestCode))
                    .build(CTX);
            AppViewUtils.fillToShow(showSexDialog);
        }
        showSexDialog.show();
    }


    @Override
    public int getLayoutRes() {
        return R.layout.activity_my_info_layout;
    }
}

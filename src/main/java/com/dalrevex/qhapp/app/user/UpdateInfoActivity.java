/*
 * Edits one field of the user profile. The caller passes the screen title, the current value and
 * the request key for that field through the intent. Saving posts nickname, realName and sex from
 * the cached user info plus the edited key and value. On success only nickname or realName is
 * copied back into the cached info, which is stored again before the activity sets a result and
 * finishes.
 */
package com.dalrevex.qhapp.app.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.IntentDataUtils;
import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.base.AppBaseActivity;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.AppUserInfo;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.MessageInfo;

public class UpdateInfoActivity extends AppBaseActivity {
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
    private EditText updateEt;

    /**
     * Empty defaults until initBundleData replaces them with intent extras.
     */
    private String title = "";
    private String showValue = "";
    private String keyName="";
    /**
     * Keeps the submitted text from updateInfo until the success callback copies it into the
     * profile.
     */
    String updateInfo;

    /**
     * Read when saving and reused on success, so it must be set before the response arrives.
     */
    AppUserInfo appUserInfo;

    @Override
    public void initBundleData() {
        title = IntentDataUtils.getStringData(getIntent(), AppConfig.bundleTitle);
        showValue = IntentDataUtils.getStringData(getIntent(), AppConfig.bundleSendValue);
        keyName = IntentDataUtils.getStringData(getIntent(), AppConfig.bundleSendKey);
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
        updateEt = findViewById(R.id.update_et);

        setViewClick(new View[]{topTitleRightTextTv, backLayout});

        topTitleRightTextTv.setText("保存");
        updateEt.setText(showValue);

        titleLineTv.setVisibility(View.VISIBLE);
        topTitleRightTextTv.setVisibility(View.VISIBLE);

        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        topTitleCenterTv.setText(title);
    }

    @Override
    public void onViewClick(View view) {
        if (view == topTitleRightTextTv) {
            updateInfo();
        } else if (view == backLayout) {
            finish();
        }
    }

    private void updateInfo() {
        updateInfo = updateEt.getText().toString();
        appUserInfo = UnionApplication.getInstance().getAppUserInfo();
        // When no user info is cached, no request is sent and the screen stays open with no
        // message.
        if (appUserInfo != null) {
            // Sends the current profile with the edited field overriding its key
            needLoadingRequest(AllRequestApplication.postUpdateUserInfo,
                    new MessageInfo("nickname", appUserInfo.getNickname()),
                    new MessageInfo("realName", appUserInfo.getRealName()),
                    new MessageInfo("sex", appUserInfo.backSex()),
                    new MessageInfo(keyName, updateInfo),
                    new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost)
                    );
        }
    }

    @Override
    public void doAfterRequestSuccess(String requestKey, String response) {
        super.doAfterRequestSuccess(requestKey, response);
        // Other request keys pass through to the base handling only.
        if (AllRequestApplication.postUpdateUserInfo.equals(requestKey)) {

            // Keys other than nickname and realName are posted but not copied into the cached
            // profile.
            if ("nickname".equals(keyName)){
                appUserInfo.setNickname(updateInfo);
            }
            if ("realName".equals(keyName)){
                appUserInfo.setRealName(updateInfo);
            }
            UnionApplication.getInstance().setQzAppUserInfo(appUserInfo);
            // The result is set before finish so the calling screen receives it.
            setResult(4133);
            finish();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_upadate_info_layout;
    }
}

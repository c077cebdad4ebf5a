/*
 * Shows a launch advert image whose cover, jump URL and title were saved earlier in preferences,
 * and opens the jump URL as an in-app web page when the image is tapped. initView looks up the
 * image view and registers it for clicks before it builds the advert, so onViewClick can rely on
 * the field that initShowAdvert fills.
 */
package com.dalrevex.qhapp.app.login;

import android.view.View;
import android.widget.ImageView;

import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.ImageViewUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.base.AppBaseActivity;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.AppAdvert;

public class AppAdvertActivity extends AppBaseActivity {

    private ImageView appAdvertIv;
    /**
     * Set only by initShowAdvert; onViewClick reads it to decide whether a tap goes anywhere.
     */
    AppAdvert appAdvert;

    @Override
    public void initView() {
        appAdvertIv = findViewById(R.id.app_advert_iv);
        setViewClick(appAdvertIv);
        initShowAdvert();
    }

    private void initShowAdvert() {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
        String coopenCover = preferenceUtil.getString(AppConfig.appCoopenSaveKey, "");
        // With nothing saved, no image loads and appAdvert stays null, so taps do nothing. The start
        // saves the cover, jump URL and title under their own keys.
        if (!StringUtils.isStringToNUll(coopenCover)) {
            appAdvert = new AppAdvert();
            appAdvert.setCover(coopenCover);
            appAdvert.setJumpUrl(preferenceUtil.getString(AppConfig.appCoopenJumpUrlKey, ""));
            appAdvert.setTitle(preferenceUtil.getString(AppConfig.appCoopenJumpTitleKey, ""));
            ImageViewUtils.getInstance().showUrlImg(CTX, appAdvert.getCover(), appAdvertIv);
        }
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        if (appAdvertIv == view) {
            // A saved cover with an empty jump URL still shows the image, but tapping it opens
            // nothing.
            if (appAdvert != null && !StringUtils.isStringToNUll(appAdvert.getJumpUrl())) {
                jumpAppH5Url(appAdvert.getTitle(), appAdvert.getJumpUrl());
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_app_advert_layout;
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        // Returns false, so this screen does not ask the base class for dark status-bar text.
        return false;
    }
}

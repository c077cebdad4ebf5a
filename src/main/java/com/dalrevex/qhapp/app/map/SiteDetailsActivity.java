/*
 * Shows one site's details. The SiteItemInfo passed in the intent fills the page at once, and a
 * GET request for the same site id then adds the facility grid and the picture banner.
 * initBundleData reads the extras. initView binds the views, sizes them, shows the loading overlay
 * and calls loadData then queryDetailsInfo. doAfterRequestSuccess lays out the answer and hides
 * the overlay. A tap on the navigation row opens a map app chooser, and onOtherClicked turns the
 * pick into a launch URL from the start point in the extras to the site's coordinates; the phone
 * row dials the site's number.
 */
package com.dalrevex.qhapp.app.map;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalrevex.amaputils.AMapHelper;
import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.BannerUtils;
import com.dalrevex.lib.toolboxlibrary.FastJsonUtils;
import com.dalrevex.lib.toolboxlibrary.IntentDataUtils;
import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.ImageViewUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.adapter.ServiceFacilityAdapter;
import com.dalrevex.qhapp.base.AppBaseActivity;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.SiteDetailsInfo;
import com.dalrevex.qhapp.bean.SiteInfo;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.MessageInfo;

/*
 * 站点详情展示页面
 * */
public class SiteDetailsActivity extends AppBaseActivity {
    /**
     * Site passed by the caller under the "siteInfo" extra; when it is null, loadData fills
     * nothing and the phone row does nothing.
     */
    private SiteInfo.SiteItemInfo siteItemInfo;
    private View appStatusBarView;
    private LinearLayout backLayout;
    private ImageView topTitleLeftCloseIv;
    private TextView topTitleCenterTv;
    private ImageView siteLogoIconIv;
    private ViewPager detailShowViewPager;
    private TextView siteNameTv;
    private TextView siteCityTv;
    private TextView siteMarginTv;
    private TextView siteOpenTimeTv;
    private TextView siteAddressTv;
    private TextView siteContactNameTv;
    private TextView siteContactPhoneTv;
    private TextView siteIntroductionTv;
    private GridView siteServiceFacilityView;
    private LinearLayout siteNavView;
    private LinearLayout loadingLayout;
    private ImageView loadingGifIv;
    private View siteCallPhoneView;
    /**
     * Id appended to the detail request path; it keeps its empty default when no site was passed.
     */
    private String siteId = "";
    /**
     * Start point and its label for the route, read from the extras and handed unchanged to
     * AMapHelper when a map app is picked.
     */
    private String startLon = "";
    private String startLat = "";
    private String startAddress = "";

    @Override
    public void initView() {
        appStatusBarView = findViewById(R.id.app_status_bar_view);

        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        topTitleLeftCloseIv = (ImageView) findViewById(R.id.top_title_left_close_iv);
        topTitleCenterTv = (TextView) findViewById(R.id.top_title_center_tv);

        siteLogoIconIv = (ImageView) findViewById(R.id.site_logo_icon_iv);
        detailShowViewPager = (ViewPager) findViewById(R.id.detail_show_view_pager);
        siteNameTv = (TextView) findViewById(R.id.site_name_tv);
        siteCityTv = (TextView) findViewById(R.id.site_city_tv);
        siteMarginTv = (TextView) findViewById(R.id.site_margin_tv);
        siteOpenTimeTv = (TextView) findViewById(R.id.site_open_time_tv);
        siteAddressTv = (TextView) findViewById(R.id.site_address_tv);
        siteContactNameTv = (TextView) findViewById(R.id.site_contact_name_tv);
        siteContactPhoneTv = (TextView) findViewById(R.id.site_contact_phone_tv);
        siteIntroductionTv = (TextView) findViewById(R.id.site_introduction_tv);
        siteServiceFacilityView = (GridView) findViewById(R.id.site_service_facility_view);
        siteNavView = findViewById(R.id.site_nav_view);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingGifIv = findViewById(R.id.loading_gif_iv);
        siteCallPhoneView = findViewById(R.id.site_call_phone_view);


        topTitleCenterTv.setText("站点详情");
        //图片长宽比例为 16 :9
        AppViewUtils.initHeightPXSize(siteLogoIconIv, PhoneWindowsUtils.getWindowsWidth(CTX) * 9 / 16);
        AppViewUtils.initHeightPXSize(detailShowViewPager, PhoneWindowsUtils.getWindowsWidth(CTX) * 9 / 16);

        topTitleLeftCloseIv.setVisibility(View.GONE);

        // The overlay stays up until doAfterRequestSuccess hides it; loadData draws the intent
        // data beneath it meanwhile.
        loadingLayout.setVisibility(View.VISIBLE);
        ImageViewUtils.getInstance().showGifFromAsset(CTX, "appLoading.gif", loadingGifIv);

        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        backLayout.setOnClickListener(this);
        siteNavView.setOnClickListener(this);
        siteCallPhoneView.setOnClickListener(this);
        // Both calls read siteItemInfo and siteId, which only initBundleData assigns, so it has to
        // run before initView; loadData draws the intent data first so the page has content while
        // the request is out.
        loadData();
        queryDetailsInfo();
    }

    @Override
    public void initBundleData() {
        // When this comes back null, siteId keeps its empty default and loadData draws nothing.
        siteItemInfo = (SiteInfo.SiteItemInfo) IntentDataUtils.getSerializableData(getIntent(), "siteInfo");
        if (siteItemInfo != null) {
            siteId = siteItemInfo.getId();
        }
        startLat = IntentDataUtils.getStringData(getIntent(), "startLat");
        startLon = IntentDataUtils.getStringData(getIntent(), "startLon");
        startAddress = IntentDataUtils.getStringData(getIntent(), "startAddress");

    }

    // 查询站点详细信息
    private void queryDetailsInfo() {
        // The site id is appended straight to the path, so the response handler matches with
        // contains rather than equals; the request type travels as a MessageInfo entry, here a
        // GET.
        noNeedLoadingRequest(AllRequestApplication.querySiteDetail + siteId, new MessageInfo[]{new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet)});
    }

    // 加载页面展示数据信息
    private void loadData() {
        // One try covers every field, so an exception from any getter stops the fills after it and
        // is only logged; fields already set stay set.
        try {
            if (siteItemInfo != null) {
                ImageViewUtils.getInstance().showUrlImg(CTX, siteItemInfo.getImg(), siteLogoIconIv);
                siteNameTv.setText(siteItemInfo.getName());
                siteAddressTv.setText(siteItemInfo.getShowAddress());

                siteCityTv.setText(siteItemInfo.getArea());


                // The contact name is blanked on every load; only the phone from the item is
                // shown.
                siteContactNameTv.setText("");
                siteContactPhoneTv.setText(siteItemInfo.getPhone());
                siteIntroductionTv.setText(siteItemInfo.getServiceContent());

                // Only an open time is checked, not the close time, so an open time with no close
                // time still takes this branch and shows the joined text.
                if (!StringUtils.isStringToNUll(siteItemInfo.getOpenTime())) {
                    // The fallback text covers only the case where backDefaultStr treats the joined
                    // string as empty.
                    siteOpenTimeTv.setText(StringUtils.backDefaultStr("开放时间:" + siteItemInfo.getOpenTime() + " ~ " + siteItemInfo.getCloseTime(), "暂无开放时间"));
                } else {
                    siteOpenTimeTv.setText("暂无开放时间");
                }
                // Distance is shown as given with a "km" suffix, e.g. a value of 3.2 becomes
                // "3.2km"; no rounding is applied here.
                siteMarginTv.setText(siteItemInfo.getDistance2() + "km");

            }
        } catch (Exception e) {
            LogUtil.showLog("loadData" + e.getMessage());
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views are compared by identity with the fields bound in initView; the navigation row
        // opens the map app list, whose pick comes back through onOtherClicked with the
        // SHOW_APP_MAP code.
        if (v == siteNavView) {
            showChoosePicDialog(AppConfig.SHOW_APP_MAP_LIST, AppConfig.SHOW_APP_MAP);
        } else if (v == backLayout) {
            finish();
        } else if (v == siteCallPhoneView) {
            if (siteItemInfo != null) {
                startNewApp("tel://" + siteItemInfo.getPhone());
            }
        }
    }

    @Override
    public void onOtherClicked(int position, int resultCode) {
        // Only picks from the map list are handled here; other result codes leave the dialog as it
        // is.
        if (resultCode == AppConfig.SHOW_APP_MAP) {
            String appName = "";
            // Positions 0, 1 and 2 select the three map apps in list order; any other position
            // leaves appName empty, and it is passed on that way.
            switch (position) {
                case 0:
                    appName = "amap";
                    break;
                case 1:
                    appName = "qqmap";
                    break;
                case 2:
                    appName = "baidumap";
                    break;
            }
            String appUrl = AMapHelper.backOpenAMapAppUrl(CTX, startAddress, startLat, startLon, siteItemInfo.getName(), siteItemInfo.getMapLat(), siteItemInfo.getMapLng(), appName);
            // An empty URL from AMapHelper starts nothing; the dialog is closed either way.
            if (!StringUtils.isStringToNUll(appUrl)) {
                startNewApp(appUrl);
            }
            closeDialog();
        }
    }

    @Override
    public void doAfterRequestSuccess(String requestUrl, String response) {
        // contains is needed because the sent URL carries the site id after querySiteDetail.
        if (requestUrl.contains(AllRequestApplication.querySiteDetail)) {
            try {
                SiteDetailsInfo siteInfo = FastJsonUtils.jsonToBean(response, SiteDetailsInfo.class);

                if (ListUtils.backArrayListSize(siteInfo.getServiceFacilityList()) > 0) {
                    siteServiceFacilityView.setAdapter(new ServiceFacilityAdapter(CTX, siteInfo.getServiceFacilityList()));

                    int maxSize = siteInfo.getServiceFacilityList().size();
                    LogUtil.showLog("getServiceFacilityList 数组长度 ", maxSize);
                    LogUtil.showLog("getServiceFacilityList maxSize % 4 ", maxSize % 4);
                    LogUtil.showLog("getServiceFacilityList maxSize / 4 ", maxSize / 4);

                    // Rows of four, rounded up: 9 facilities give 9 / 4 = 2 full rows plus 1 for
                    // the remainder 9 % 4 = 1, so 3 rows, and the grid height becomes 3 times 100
                    // dp.
                    int countHeight = (maxSize / 4) + ((maxSize % 4) > 0 ? 1 : 0);

                    LogUtil.showLog("getServiceFacilityList 计算高度个数", countHeight);
                    AppViewUtils.initHeightPXSize(siteServiceFacilityView, countHeight * AppViewUtils.dp2Px(CTX, 100));
                }
//                是否显示banner
                if (siteInfo.getSitePictureUrls() != null) {
                    BannerUtils.initShowVp(CTX, ListUtils.arrayStringToList(siteInfo.getSitePictureUrls()), detailShowViewPager);
                    detailShowViewPager.setVisibility(View.VISIBLE);
                    siteLogoIconIv.setVisibility(View.GONE);
                } else {
                    detailShowViewPager.setVisibility(View.GONE);
                    siteLogoIconIv.setVisibility(View.VISIBLE);
                }
                // The overlay is hidden once the answer is laid out; on an exception the catch hides
                // it, and the site passed in stays shown.
                loadingLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                // The overlay is hidden here too, so a failed parse or layout does not leave the
                // page covered.
                LogUtil.showLog("querySiteDetail e:", e.getMessage());
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_site_details_layout;
    }
}

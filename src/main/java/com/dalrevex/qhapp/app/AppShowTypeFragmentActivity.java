/*
 * Hosts a single fragment, chosen by the type string in the launching intent, inside a ViewPager.
 * initBundleData reads the type and creates the fragment list. initView then binds the views and
 * calls initShowFragment, which picks the fragment, sets the title text and title-bar visibility,
 * passes the same type to the fragment as an argument and installs a callback that can close the
 * activity. The list must exist before initView runs, because initShowFragment adds to it.
 */
package com.dalrevex.qhapp.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalrevex.lib.toolboxlibrary.IntentDataUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.adapter.FragmentAdapter;
import com.dalrevex.qhapp.base.AppBaseActivity;
import com.dalrevex.qhapp.base.AppBaseFragment;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.fragment.NullFragmentApp;
import com.dalrevex.qhapp.fragment.SearchFragment;
import com.dalrevex.qhapp.fragment.ServiceFragment;
import com.dalrevex.qhapp.fragment.VipInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class AppShowTypeFragmentActivity extends AppBaseActivity {
    private View appStatusBarView;
    private RelativeLayout allTopTitleLayout;
    private LinearLayout backLayout;
    private ImageView topTitleLeftBackIv;
    private ImageView topTitleLeftCloseIv;
    private TextView topTitleCenterTv;
    private ImageView topTitleRightIv;
    private TextView topTitleRightTextTv;
    private TextView titleLineTv;
    private ViewPager showTabVp;
    List<AppBaseFragment> fragmentList;
    /**
     * Starts empty and is replaced by the intent value; any value that matches none of the three
     * known types selects the placeholder branch.
     */
    String fromToShowType = "";

    @Override
    public void initBundleData() {
        fragmentList = new ArrayList<>();
        fromToShowType = IntentDataUtils.getStringData(getIntent(), AppConfig.fromType);
    }

    @Override
    public void initView() {
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        allTopTitleLayout = findViewById(R.id.all_top_title_layout);
        backLayout = findViewById(R.id.back_layout);
        topTitleLeftBackIv = findViewById(R.id.top_title_left_back_iv);
        topTitleLeftCloseIv = findViewById(R.id.top_title_left_close_iv);
        topTitleCenterTv = findViewById(R.id.top_title_center_tv);
        topTitleRightIv = findViewById(R.id.top_title_right_iv);
        topTitleRightTextTv = findViewById(R.id.top_title_right_text_tv);
        titleLineTv = findViewById(R.id.title_line_tv);
        showTabVp = findViewById(R.id.show_tab_vp);
        initShowFragment();
    }

    /**
     * Holds the instance built in initShowFragment, the same one that receives the arguments and
     * the close callback and is added to the pager.
     */
    AppBaseFragment appBaseFragment;

    private void initShowFragment() {
        LogUtil.showLog("initShowFragment fromToShowType:", fromToShowType);
        // Each comparison calls equals on the AppConfig constant, so a null or unknown type falls
        // through to the placeholder fragment. Only that placeholder branch makes the top title
        // layout visible; the three known types hide it.
        if (AppConfig.FROM_TYPE_SEARCH.equals(fromToShowType)) {
            appBaseFragment = new SearchFragment();
            topTitleCenterTv.setText("搜索");
            allTopTitleLayout.setVisibility(View.GONE);
        } else if (AppConfig.FROM_TYPE_SERVICE.equals(fromToShowType)) {
            appBaseFragment = new ServiceFragment();
            topTitleCenterTv.setText("全部服务");
            allTopTitleLayout.setVisibility(View.GONE);
        } else if (AppConfig.FROM_TYPE_VIP.equals(fromToShowType)) {
            appBaseFragment = new VipInfoFragment();
            topTitleCenterTv.setText("会员");
            allTopTitleLayout.setVisibility(View.GONE);
        } else {
            appBaseFragment = new NullFragmentApp();
            topTitleCenterTv.setText("敬请期待");
            allTopTitleLayout.setVisibility(View.VISIBLE);
        }
        Bundle showTypeFragmentBundle = new Bundle();
        showTypeFragmentBundle.putString(AppConfig.fromType, fromToShowType);
        appBaseFragment.setArguments(showTypeFragmentBundle);
        // Fragments report back through this callback. Only AppConfig.FragmentCloseType is acted
        // on, and it closes the activity; any other type is ignored.
        appBaseFragment.setFragmentCallBackToActivity((type, data) -> {
            if (type.equals(AppConfig.FragmentCloseType)) {
                finish();
            }
        });

        fragmentList.add(appBaseFragment);

        // The adapter gets a one-element list, so the pager holds exactly one page.
        showTabVp.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList));
    }


    @Override
    public int getLayoutRes() {
        return R.layout.activity_set_home_action_layout;
    }

}

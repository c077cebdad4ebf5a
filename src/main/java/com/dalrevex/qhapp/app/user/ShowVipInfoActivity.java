/*
 * Shows the member information page by placing a single VipInfoFragment in a ViewPager, with the
 * title bar and tab strip hidden. The fragment gets fromType set to FROM_TYPE_SET and asks the
 * activity to finish by reporting FragmentCloseType through its callback.
 */
package com.dalrevex.qhapp.app.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.adapter.FragmentAdapter;
import com.dalrevex.qhapp.base.AppBaseActivity;
import com.dalrevex.qhapp.base.AppBaseFragment;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.fragment.VipInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class ShowVipInfoActivity extends AppBaseActivity {
    private View appStatusBarView;
    private RelativeLayout allTopTitleLayout;
    private LinearLayout backLayout;
    private ImageView topTitleLeftBackIv;
    private ImageView topTitleLeftCloseIv;
    private TextView topTitleCenterTv;
    private ImageView topTitleRightIv;
    private TextView topTitleRightTextTv;
    private TextView titleLineTv;
    private SlidingTabLayout showTabLayout;
    private ViewPager showTabVp;
    /**
     * Created in initBundleData and filled in initShowFragment, so initBundleData must run before
     * initView or the add fails on null.
     */
    List<AppBaseFragment> fragmentList;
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
        showTabLayout = findViewById(R.id.show_tab_layout);
        showTabVp = findViewById(R.id.show_tab_vp);

        // Both the title bar and the tab strip are hidden, so the fragment fills the screen.
        allTopTitleLayout.setVisibility(View.GONE);
        showTabLayout.setVisibility(View.GONE);

        topTitleCenterTv.setText("会员");
        initShowFragment();
    }

    @Override
    public void initBundleData() {
        fragmentList = new ArrayList<>();
    }

    private void initShowFragment() {
        VipInfoFragment fragment = new VipInfoFragment();
        Bundle vipInfoBundle = new Bundle();
        vipInfoBundle.putString(AppConfig.fromType, AppConfig.FROM_TYPE_SET);
        fragment.setArguments(vipInfoBundle);
        // Only FragmentCloseType is handled; other callback types are ignored.
        fragment.setFragmentCallBackToActivity((type, data) -> {
            if (type.equals(AppConfig.FragmentCloseType)) {
                finish();
            }
        });
        fragmentList.add(fragment);

        // The adapter gets the list after the fragment is added, so the pager holds exactly one
        // page.
        showTabVp.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList));

    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_set_home_action_layout;
    }

}

/*
 * Shows notices in three tabs (all, read, unread). Each tab is a NoticeFragment that gets a query
 * type through its arguments, and the tab strip is bound to a ViewPager. The starting tab index
 * comes from the launching intent. Every finish sets AppConfig.NOTICE_BACK_CODE as the result, so
 * the caller can react when this screen closes.
 */
package com.dalrevex.qhapp.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.IntentDataUtils;
import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.adapter.FragmentAdapter;
import com.dalrevex.qhapp.base.AppBaseActivity;
import com.dalrevex.qhapp.base.AppBaseFragment;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.fragment.NoticeFragment;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends AppBaseActivity {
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
    private SlidingTabLayout showTabLayout;
    private ViewPager showTabVp;
    private List<AppBaseFragment> fragmentList;
    /**
     * Parallel to typeList by index: tab i shows titleList[i] and queries with typeList[i], so
     * both arrays must keep the same length and order. The first tab passes the empty string.
     */
    String[] titleList = {"全部", "已读", "未读"};
    String[] typeList = {"", "1", "0"};
    int showTabIndex = 0;

    @Override
    public void initBundleData() {
        // Used by setCurrentTab after the pager is bound, so it should lie between 0 and 2 to
        // match the three tabs.
        showTabIndex = IntentDataUtils.getIntData(getIntent(), AppConfig.noticeIndexType);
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
        showTabLayout = findViewById(R.id.show_tab_layout);
        showTabVp = findViewById(R.id.show_tab_vp);
        titleLineTv.setVisibility(View.VISIBLE);
        // Sizes the placeholder view to the device status bar height in pixels, so the layout
        // reserves that space.
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        topTitleCenterTv.setText("通知");
        setViewClick(new View[]{topTitleLeftBackIv});
        fragmentList = new ArrayList<>();
        // One fragment per title, each with its own arguments Bundle; the fragment list ends up in
        // the same order as the titles.
        for (int i = 0; i < titleList.length; i++) {
            NoticeFragment noticeFragment = new NoticeFragment();
            Bundle bundle = new Bundle();
            bundle.putString(AppConfig.queryNoticeType, typeList[i]);
            noticeFragment.setArguments(bundle);
            fragmentList.add(noticeFragment);
        }

        // The adapter has to be set before setViewPager, which binds the pager and the titles
        // together. setCurrentTab comes last, so it selects a page that already exists.
        showTabVp.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList));
        showTabLayout.setViewPager(showTabVp, ListUtils.arrayStringToList(titleList));
        showTabLayout.setCurrentTab(showTabIndex);
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        if (view == topTitleLeftBackIv) {
            finish();
        }
    }

    @Override
    public void finish() {
        setResult(AppConfig.NOTICE_BACK_CODE);
        super.finish();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_have_tab_vp_layout;
    }
}

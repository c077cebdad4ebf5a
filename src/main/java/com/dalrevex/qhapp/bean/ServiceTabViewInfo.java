/*
 * Bundles the views that belong to one tab of a service screen and switches them as a group.
 * setSelectStatus applies the selected background and text color and shows the tab's content, list
 * and pager container. setDefaultStatus applies the default background and color and hides those
 * same three views. setVpData pushes region items into the pager adapter and then moves the pager
 * to a given page, while setShowVpView reveals only the pager container. The views and the adapter
 * are injected through setters, and each method skips any of them that are still null.
 */
package com.dalrevex.qhapp.bean;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalrevex.amaputils.cluster.RegionItem;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.adapter.ServiceBottomViewPageAdapter;

import java.util.List;

public class ServiceTabViewInfo {
    /**
     * vp 的 父布局
     */
    View vpParentView;
    //YM ViewPager
    ViewPager viewPager;
    //vp 显示的控件
    View showContentView;
    //列表
    View listView;
    //关联的tab的view
    View tabView;
    //显示统计
    TextView showTabNumView;
    //  上下文
    Context context;

    /**
     * Held alongside viewPager but never attached to it here; setVpData only feeds it data, so the
     * adapter has to be set on the pager elsewhere for the new items to appear.
     */
    ServiceBottomViewPageAdapter serviceBottomViewPageAdapter;

    /**
     * The color is looked up through context without a null check, so if showTabNumView is set but
     * setContext was never called this throws a NullPointerException; other tabs are not touched.
     */
    public void setSelectStatus() {
        if (tabView != null) {
            tabView.setBackgroundResource(R.drawable.service_tab_select_bg);
        }
        if (showTabNumView != null) {
            showTabNumView.setTextColor(context.getResources().getColor(R.color.color_11a3fa));
        }
        //  显示tab内容
        if (showContentView != null) {
            showContentView.setVisibility(View.VISIBLE);
        }
        //        列表显示
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        //        显示YM
        if (vpParentView != null) {
            vpParentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置默认状态
     */
    public void setDefaultStatus() {
        if (tabView != null) {
            tabView.setBackgroundResource(R.drawable.service_tab_default_bg);
        }
        // Same precondition as in setSelectStatus: context must be set whenever showTabNumView is.
        if (showTabNumView != null) {
            showTabNumView.setTextColor(context.getResources().getColor(R.color.color_c5c5cb));

        }
        //  隐藏tab内容
        if (showContentView != null) {
            // GONE rather than INVISIBLE, so hidden tab content gives up its layout space.
            showContentView.setVisibility(View.GONE);
        }
        //        列表隐藏
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        //        隐藏YM
        if (vpParentView != null) {
            vpParentView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置统计数据
     */
    public void setShowNum(String showNum) {
        // Does nothing when no count view has been attached; the text is written exactly as
        // passed.
        if (showTabNumView != null) {
            showTabNumView.setText(showNum);
        }

    }

    /**
     * The data is replaced before the page is moved, so showIndex refers to the new regionItems;
     * with no adapter set, the pager still moves among the pages it already has.
     */
    public void setVpData(List<RegionItem> regionItems, int showIndex) {
        if (serviceBottomViewPageAdapter != null) {
            serviceBottomViewPageAdapter.setData(regionItems);
        }

        if (viewPager != null) {
            viewPager.setCurrentItem(showIndex);

        }
    }

    /**
     * Unlike setSelectStatus, only the pager container is made visible; background, text color,
     * content and list are left unchanged.
     */
    public void setShowVpView() {
        if (vpParentView != null) {
            vpParentView.setVisibility(View.VISIBLE);
        }
    }

    public View getTabView() {
        return tabView;
    }

    public void setTabView(View tabView) {
        this.tabView = tabView;
    }

    public TextView getShowTabNumView() {
        return showTabNumView;
    }

    public void setShowTabNumView(TextView showTabNumView) {
        this.showTabNumView = showTabNumView;
    }

    public View getShowContentView() {
        return showContentView;
    }

    public void setShowContentView(View showContentView) {
        this.showContentView = showContentView;
    }

    public View getListView() {
        return listView;
    }

    public void setListView(View listView) {
        this.listView = listView;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public View getVpParentView() {
        return vpParentView;
    }

    public void setVpParentView(View vpParentView) {
        this.vpParentView = vpParentView;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ServiceBottomViewPageAdapter getServiceBottomViewPageAdapter() {
        return serviceBottomViewPageAdapter;
    }

    public void setServiceBottomViewPageAdapter(ServiceBottomViewPageAdapter serviceBottomViewPageAdapter) {
        this.serviceBottomViewPageAdapter = serviceBottomViewPageAdapter;
    }
}

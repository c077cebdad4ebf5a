/*
 * Helpers for image carousels: one configures and starts a MyBanner, the other fills a ViewPager
 * with one ImageView per image path.
 */
package com.dalrevex.lib.toolboxlibrary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.dalrevex.lib.view.ImageViewUtils;
import com.dalrevex.lib.view.MyBanner;
import com.dalrevex.qhapp.adapter.GuideAdapter;
import com.dalrevex.qhapp.network.NetworkConfig;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BannerUtils {
    public static void initUseBanner(MyBanner mBanner, BannerAdapter mAdapter, int delay) {
        if ( mBanner == null || mAdapter == null ) {
            return;
        }
        mBanner.setAdapter(mAdapter);
        mBanner.setDelayTime(delay);
        // Auto-looping is on only for a positive delay, so 0 or less turns it off.
        mBanner.isAutoLoop(delay > 0);
        mBanner.start();
    }

    public static void initShowVp(Context mContext, List<String> imgList, ViewPager viewPager) {
        if (mContext == null || imgList == null || viewPager == null) {
            return;
        }
        List<View> imageViews = new ArrayList<>();
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        for (int i = 0; i < imgList.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            // Paths are joined to NetworkConfig.getHost(). Empty entries still add a blank
            // ImageView, so the page count equals the list size.
            if (!StringUtils.isStringToNUll(imgList.get(i))) {
                ImageViewUtils.getInstance().showUrlImg(mContext, NetworkConfig.getHost() + imgList.get(i), imageView);
            }
            // Every page shares the ViewPager's own LayoutParams object, so each image takes the
            // pager's size settings.
            imageView.setLayoutParams(layoutParams);
            imageViews.add(imageView);
        }
        viewPager.setAdapter(new GuideAdapter(imageViews));

    }
}
